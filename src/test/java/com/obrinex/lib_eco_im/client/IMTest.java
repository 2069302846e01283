/*
 * Robolectric tests of the app's IM client against the backend's IM server: messages sent while
 * the user is offline, unread counts and read marks, the conversation list's order and deletions
 * mirrored on the backend, reconnecting after the server drops, disconnecting on logout, and the
 * home's messages entry. Other accounts talk through RawImClient sockets while the app holds the
 * logged-in user. Helpers poll the backend's stored message count and online state, and look up
 * the app's conversation for a peer, so each step waits for the previous one to land before
 * asserting.
 */
package com.obrinex.lib_eco_im.client;

import static com.czfw.app.Steps.ok;
import static com.czfw.app.Steps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.dynamic.DiscoverActionHelper;
import com.fm1031.app.util.account.AccountManager;
import com.obrinex.lib_eco_im.RawImClient;
import com.obrinex.lib_eco_im.client.data.IMUiMessageManager;
import com.obrinex.lib_eco_im.client.data.IMUiMessageManagerFactory;
import com.obrinex.lib_eco_im.core.SocketManager;
import com.obrinex.lib_eco_im.model.IMDBConversationModel;
import com.obrinex.lib_eco_im.model.IMUiConversation;
import com.obrinex.lib_eco_im.model.IMUiMessage;
import com.obrinex.lib_eco_im.ui.IMConversationActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.SessionApi;

public class IMTest extends AppTestBase {

    @Test
    public void messageSentWhileOfflineArrivesOnConnectAndCountsUnreadUntilRead() {
        // B has an account but is not logged in, so a's message can only be stored.
        SessionApi.Account a = backend.sessions.addUser("13800000001", "secretA");
        final SessionApi.Account b = backend.sessions.addUser("13800000002", "secretB");
        RawImClient peer = client(a);
        peer.sendText(b.userId, "在吗");
        waitFor("message kept", kept(b.userId, a.userId, 1));
        // The stored message is marked undelivered while B is offline.
        assertFalse(backend.im.messages(b.userId, a.userId).get(0).delivered);

        // Logging in connects the app's IM as B, which then receives the held message.
        login("13800000002", "secretB");
        final int aId = a.userId;
        waitFor("unread conversation", new Callable<Boolean>() {
            public Boolean call() {
                IMDBConversationModel m = conversation(aId);
                return m != null && m.unreadCount == 1;
            }
        });
        assertEquals("在吗", conversation(aId).content);

        // Opening the chat with a is what marks the message read on the backend and clears the
        // unread count.
        Activity chat = open(IMConversationActivity.class, new Intent()
                .putExtra(IMConversationActivity.EXTRA_PEER_ID, a.userId));
        waitFor("read on the stand-in", new Callable<Boolean>() {
            public Boolean call() {
                return backend.im.messages(b.userId, aId).get(0).read;
            }
        });
        assertTrue(texts(chat.getWindow().getDecorView()).contains("在吗"));
        assertEquals(0, conversation(aId).unreadCount);
        peer.close();
    }

    @Test
    public void listShowsLastMessagePerPeerNewestFirstAndDeletesReachTheStandIn() throws Exception {
        SessionApi.Account a = backend.sessions.addUser("13800000001", "secretA");
        SessionApi.Account c = backend.sessions.addUser("13800000003", "secretC");
        final int b = login("13800000002", "secretB").id;
        waitFor("B online", online(b));
        RawImClient fromA = client(a), fromC = client(c);
        fromA.sendText(b, "a1");
        waitFor("a1", kept(b, a.userId, 1));
        // The backend stamps messages in milliseconds; the short sleeps keep a1, c1 and a2 in a
        // definite order.
        Thread.sleep(5);
        fromC.sendText(b, "c1");
        waitFor("c1", kept(b, c.userId, 1));
        Thread.sleep(5);
        fromA.sendText(b, "a2");
        final int aId = a.userId, cId = c.userId;
        waitFor("both at B", new Callable<Boolean>() {
            public Boolean call() {
                return conversation(cId) != null && conversation(aId) != null && "a2".equals(conversation(aId).content);
            }
        });

        // a's conversation comes first because a2 is the newest message, then c's with c1.
        List<IMDBConversationModel> list = IM.getInstance().getConversationList(true);
        assertEquals(2, list.size());
        assertEquals(a.userId, list.get(0).targetUserId);
        assertEquals("a2", list.get(0).content);
        assertEquals(c.userId, list.get(1).targetUserId);
        assertEquals("c1", list.get(1).content);

        IMUiMessageManager manager = IMUiMessageManagerFactory.getMessageManager(
                IMUiConversation.ConversationType.PRIVATE);
        // Messages come oldest first: index 0 is a1, so after deleting it a2 is the first and only
        // one.
        List<IMUiMessage> withA = manager.getMessages(a.userId, 0);
        assertEquals(2, withA.size());
        manager.deleteMessage(withA.get(0));
        assertEquals("a2", manager.getMessages(a.userId, 0).get(0).getData());
        assertEquals(1, manager.getMessages(a.userId, 0).size());
        // Deleting in the app brings the backend's count for B and a from 2 down to 1.
        waitFor("message deleted on the stand-in", kept(b, a.userId, 1));

        IM.getInstance().deleteConversation(c.userId);
        assertNull(conversation(c.userId));
        // Once the conversation is deleted, the manager returns null for that peer instead of an
        // empty list.
        assertNull(manager.getMessages(c.userId, 0));
        waitFor("conversation deleted on the stand-in", kept(b, c.userId, 0));
        list = IM.getInstance().getConversationList(true);
        assertEquals(1, list.size());
        assertEquals(a.userId, list.get(0).targetUserId);
        fromA.close();
        fromC.close();
    }

    @Test
    public void lostSocketIsRetriedAndLogoutDisconnects() throws Exception {
        final int a = login("13800000001", "secretA").id;
        waitFor("online", online(a));
        // With the server gone the client drops and reports STATE_CONNECTING while it tries again.
        backend.im.stop(); // the server goes away: the first try to reconnect fails
        waitFor("reconnecting", new Callable<Boolean>() {
            public Boolean call() {
                return !backend.im.isOnline(a) && SocketManager.getInstance().getState() == SocketManager.STATE_CONNECTING;
            }
        });
        Thread.sleep(1000);
        // Restarted about a second after the stop, so the next retry finds the server and B comes
        // back online.
        backend.im.start(); // back within the retry interval: the second try gets through
        waitFor("online again", online(a));
        assertTrue(SocketManager.getInstance().isConnected());

        AccountManager.getInstance().logout();
        waitFor("offline", new Callable<Boolean>() {
            public Boolean call() {
                return !backend.im.isOnline(a);
            }
        });
        // Gives the socket time to close after the server sees the user go offline.
        Thread.sleep(300);
        assertFalse(SocketManager.getInstance().isConnected());
        // Logout also clears the IM user.
        assertNull(IM.getInstance().getUser());
    }

    @Test
    public void homeMessagesEntryListsConversationsOpensOneAndDeletesAfterConfirm() {
        // One discover entry whose action is "myMessage", so the home grid holds just this entry.
        backend.activities.addDiscover("消息", DiscoverActionHelper.TYPE_PROGRAM, "myMessage", "", null);
        MainActivity guest = open(MainActivity.class, new Intent());
        // Without a login, the entry sends the user to Login.
        messagesEntry(guest).performItemClick(null, 0, 0);
        assertEquals(Login.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        SessionApi.Account a = backend.sessions.addUser("13800000001", "secretA");
        SessionApi.Account c = backend.sessions.addUser("13800000003", "secretC");
        // Names set on the accounts are what the conversation rows show.
        a.userName = "老王";
        c.userName = "小李";
        final int b = login("13800000002", "secretB").id;
        waitFor("B online", online(b));
        RawImClient fromA = client(a), fromC = client(c);
        fromA.sendText(b, "a1");
        fromA.sendText(b, "a2");
        waitFor("a2", kept(b, a.userId, 2));
        // c1 comes after the app has a's messages, so it is the newer (the stand-in stamps in milliseconds)
        waitFor("a's received", () -> conversation(a.userId) != null && conversation(a.userId).unreadCount == 2);
        fromC.sendText(b, "c1");
        waitFor("c1", kept(b, c.userId, 1));
        waitFor("c's received", () -> conversation(c.userId) != null && conversation(c.userId).unreadCount == 1);

        MainActivity main = open(MainActivity.class, new Intent());
        messagesEntry(main).performItemClick(null, 0, 0);
        Activity screen = follow(main);
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor("both conversations", new Callable<Boolean>() {
            public Boolean call() {
                // Each row reads name, last text, unread count; c's row is first because c1 is the
                // newest message.
                return texts(list).equals("小李\nc1\n1\n老王\na2\n2\n");
            }
        });
        tapRow(list, "老王");
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(a.userId, chat.getIntExtra(IMConversationActivity.EXTRA_PEER_ID, 0));

        // Long-pressing the first row, c's conversation, asks for confirmation, which ok accepts.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ok();
        waitFor("conversation deleted on the stand-in", kept(b, c.userId, 0));
        // Only a's row remains after the delete.
        assertEquals("老王\na2\n2\n", texts(list));
        fromA.close();
        fromC.close();
    }

    private static GridView messagesEntry(MainActivity main) {
        // The home tab lives in MainActivity's LocalActivityManager under "home"; the wait expects
        // the single discover entry.
        final GridView grid = (GridView) main.getLocalActivityManager().getActivity("home").findViewById(R.id.gridview);
        waitFor("discovery entry", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        return grid;
    }

    private RawImClient client(SessionApi.Account user) {
        // signIn gives the token the raw client logs in with; the wait returns only once the
        // backend counts the peer online.
        RawImClient c = new RawImClient(backend.im.port(), user.userId, backend.sessions.signIn(user.userId));
        waitFor("peer online", online(user.userId));
        return c;
    }

    /**
     * Linear search of the app's conversation list; null when the app has no conversation with
     * that peer.
     */
    private static IMDBConversationModel conversation(int peer) {
        for (IMDBConversationModel m : IM.getInstance().getConversationList(false)) {
            if (m.targetUserId == peer) {
                return m;
            }
        }
        return null;
    }

    /**
     * True when the backend stores exactly count messages between user and peer, so it can wait
     * for arrival or deletion.
     */
    private Callable<Boolean> kept(final int user, final int peer, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return backend.im.messages(user, peer).size() == count;
            }
        };
    }

    private Callable<Boolean> online(final int userId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return backend.im.isOnline(userId);
            }
        };
    }
}
