/*
 * Robolectric tests of the chat screen. The first logs the app in as A, opens B's user page, sends
 * two texts and a picture that B's RawImClient must receive in order, sees B's answer on A's
 * screen, then logs the app in as B and checks the four messages stored in B's local history in
 * order. The second opens a chat while a's peer socket sends, checks the message is shown, stored
 * and not counted unread, then stops the server and checks a new send is marked failed with a
 * toast while the backend stores nothing more.
 */
package com.obrinex.lib_eco_im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.common.UserDetailActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.util.account.AccountManager;
import com.obrinex.lib_eco_im.RawImClient;
import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.model.IMDBConversationModel;
import com.obrinex.lib_eco_im.client.data.IMUiMessageManagerFactory;
import com.obrinex.lib_eco_im.core.SocketManager;
import com.obrinex.lib_eco_im.model.IMHttpMsgContent;
import com.obrinex.lib_eco_im.model.IMUiConversation;
import com.obrinex.lib_eco_im.model.IMUiMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.backend.SessionApi;

public class IMConversationActivityTest extends AppTestBase {

    @Test
    public void chatFromUsersPageReachesPeerInOrderAndAnswerComesBack() throws Exception {
        final SessionApi.Account b = backend.sessions.addUser("13800000002", "secretB");
        final User a = login("13800000001", "secretA");
        waitFor("A online", online(a.id));
        final RawImClient peer = new RawImClient(backend.im.port(), b.userId, backend.sessions.signIn(b.userId));
        waitFor("B online", online(b.userId));

        final UserDetailActivity page = open(UserDetailActivity.class,
                new Intent().putExtra(UserDetailActivity.EXTRA_USER_ID, b.userId));
        waitFor("B's page", new Callable<Boolean>() {
            public Boolean call() {
                // The user page has loaded once its "个人资料" text is shown.
                return texts(page.getWindow().getDecorView()).contains("个人资料");
            }
        });
        page.findViewById(R.id.user_detail_btn_send_msg).performClick();
        final Activity chat = follow(page);
        assertTrue(chat instanceof IMConversationActivity);

        EditText input = (EditText) chat.findViewById(android.R.id.edit);
        input.setText("你好");
        // button1 sends the text in the edit field; button2 opens a picture pick started for a
        // result.
        chat.findViewById(android.R.id.button1).performClick();
        input.setText("在吗");
        chat.findViewById(android.R.id.button1).performClick();
        chat.findViewById(android.R.id.button2).performClick();
        File png = new File(chat.getCacheDir(), "pic.png");
        // A 40 by 30 PNG written to the cache directory serves as the picked picture.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Answers the pick started for result with the PNG's file uri, as a gallery would.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor("three messages at B", new Callable<Boolean>() {
            public Boolean call() {
                return peer.received.size() == 3;
            }
        });
        assertEquals("你好", IMHttpMsgContent.obtainFromJson(peer.received.get(0).content).key);
        assertEquals("在吗", IMHttpMsgContent.obtainFromJson(peer.received.get(1).content).key);
        // The picture arrives third, after both texts.
        IMHttpMsgContent image = IMHttpMsgContent.obtainFromJson(peer.received.get(2).content);
        // The picture is sent as content with ic 2 and a non-empty key, unlike the texts whose key
        // is the text itself.
        assertEquals(2, image.ic);
        assertTrue(image.key.length() > 0);

        peer.sendText(a.id, "好的");
        waitFor("B's answer on A's screen", new Callable<Boolean>() {
            public Boolean call() {
                return texts(chat.getWindow().getDecorView()).contains("好的");
            }
        });
        // A's screen also lists the sent picture as "[图片]".
        assertTrue(texts(chat.getWindow().getDecorView()).contains("[图片]"));
        peer.close();

        // B on their own phone: the conversation is kept in B's database, in order
        AccountManager.getInstance().logout();
        login("13800000002", "secretB");
        waitFor("B online in the app", online(b.userId));
        List<IMUiMessage> kept = IMUiMessageManagerFactory.getMessageManager(
                IMUiConversation.ConversationType.PRIVATE).getMessages(a.id, 0);
        // Three messages A sent plus B's answer, which B's side stores with direction SEND.
        assertEquals(4, kept.size());
        assertEquals("你好", kept.get(0).getData());
        assertEquals("在吗", kept.get(1).getData());
        assertEquals(IMUiMessage.MessageType.IMAGE, kept.get(2).getMessageType());
        assertEquals("好的", kept.get(3).getData());
        assertEquals(IMUiMessage.Direction.SEND, kept.get(3).getDirection());
    }

    @Test
    public void messageWhileOpenIsSavedReadAndSendingWithoutSocketFails() throws Exception {
        final SessionApi.Account a = backend.sessions.addUser("13800000001", "secretA");
        final int b = login("13800000002", "secretB").id;
        waitFor("B online", online(b));
        RawImClient peer = new RawImClient(backend.im.port(), a.userId, backend.sessions.signIn(a.userId));
        waitFor("A online", online(a.userId));
        final Activity chat = open(IMConversationActivity.class,
                new Intent().putExtra(IMConversationActivity.EXTRA_PEER_ID, a.userId));
        peer.sendText(b, "看到了吗");
        waitFor("message on screen", new Callable<Boolean>() {
            public Boolean call() {
                return texts(chat.getWindow().getDecorView()).contains("看到了吗");
            }
        });
        waitFor("conversation kept", new Callable<Boolean>() {
            public Boolean call() {
                List<IMDBConversationModel> list = IM.getInstance().getConversationList(false);
                return list.size() == 1 && "看到了吗".equals(list.get(0).content);
            }
        });
        // The message arrived with the chat open, so it is not counted as unread.
        assertEquals(0, IM.getInstance().getConversationList(false).get(0).unreadCount);

        backend.im.stop(); // the network goes away
        waitFor("socket lost", new Callable<Boolean>() {
            public Boolean call() {
                return !SocketManager.getInstance().isConnected();
            }
        });
        ((EditText) chat.findViewById(android.R.id.edit)).setText("还在吗");
        chat.findViewById(android.R.id.button1).performClick();
        waitFor("failure shown", new Callable<Boolean>() {
            public Boolean call() {
                // The failed message stays on screen with the suffix " (发送失败)".
                return texts(chat.getWindow().getDecorView()).contains("还在吗 (发送失败)");
            }
        });
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // The backend still holds only a's one message to B.
        assertEquals(1, backend.im.messages(a.userId, b).size());
        // The server is restarted before the peer socket is closed.
        backend.im.start();
        peer.close();
    }

    private Callable<Boolean> online(final int userId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return backend.im.isOnline(userId);
            }
        };
    }
}
