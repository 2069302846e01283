/*
 * Checks another user's page, reached from a post avatar. The page shows the user's signature and
 * phone number, follows and unfollows them on the backend, and its message button opens an IM
 * conversation with them. The test logs in twice: the first user writes the post and gets a
 * signature, and the second views the page. Follow relations are therefore checked from the second
 * user to the first.
 */
package com.fm1031.app.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.topic.TopicListActivity;
import com.fm1031.app.act.topic.TopicListTest;
import com.fm1031.app.act.topic.TopicPostTest;
import com.fm1031.app.adapter.TopicPostAdapter;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.model.User;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.obrinex.lib_eco_im.ui.IMConversationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class UserDetailTest extends AppTestBase {

    @Test
    public void anotherUsersPageFollowUnfollowAndMessage() {
        final User other = login("13800000041", "secret1");
        // The signature is set directly on the backend account, and the page must show it once
        // loaded.
        backend.sessions.user(other.id).signature = "开车不喝酒";
        // program posts as the user logged in at that moment, so the one post belongs to the first
        // user.
        TopicModel topic = TopicListTest.program(backend, 1);
        final User me = login("13800000042", "secret2");
        TopicListActivity list = open(TopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("topic", topic));
        final ListView lv = (ListView) list.findViewById(R.id.topic_list_listview);
        waitFor("post", new Callable<Boolean>() {
            public Boolean call() {
                return TopicListTest.posts(lv).length() > 0;
            }
        });
        TopicPostAdapter ad = (TopicPostAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The avatar in the first post row opens its author's page.
        TopicPostTest.find(ad.getView(0, null, lv), PostUserAvatar.class, null).performClick();
        final UserDetailActivity page = (UserDetailActivity) follow(list);
        final View root = page.getWindow().getDecorView();
        waitFor("user page", new Callable<Boolean>() {
            public Boolean call() {
                return texts(root).contains("开车不喝酒");
            }
        });
        assertTrue(texts(root).contains("13800000041"));

        TopicPostTest.find(root, TextView.class, "关注").performClick();
        waitFor("followed", new Callable<Boolean>() {
            public Boolean call() {
                return backend.members.follows(me.id, other.id);
            }
        });
        // After a follow the page offers unfollow; clicking it must both drop the relation and
        // send a /friend/delete request.
        TopicPostTest.find(root, TextView.class, "取消关注").performClick();
        waitFor("unfollowed", new Callable<Boolean>() {
            public Boolean call() {
                return !backend.members.follows(me.id, other.id) && backend.log().toString().contains("/friend/delete");
            }
        });
        // Once unfollowed, the follow button shows again.
        assertTrue(TopicPostTest.find(root, TextView.class, "关注") != null);

        page.findViewById(R.id.user_detail_btn_send_msg).performClick();
        Intent im = shadowOf(page).getNextStartedActivity();
        assertEquals(IMConversationActivity.class.getName(), im.getComponent().getClassName());
        // The peer id extra must be the author's id; a missing extra would read as 0.
        assertEquals(other.id, im.getIntExtra(IMConversationActivity.EXTRA_PEER_ID, 0));
    }
}
