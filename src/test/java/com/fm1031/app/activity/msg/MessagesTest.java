/*
 * Checks the three message lists reached from the main screen: answers to my questions, my
 * questions together with topic posts that have replies, and system notices. answered() seeds two
 * questions that another user answers a second apart. order() asserts that one text comes before
 * another in a screen's rendered text. Each test then taps rows and inspects the Intent the list
 * would start. The tall h2000dp qualifier gives the lists room, so their rows are laid out as
 * child views, which the loop over child views relies on.
 */
package com.fm1031.app.activity.msg;

import static com.czfw.app.Steps.fromMain;
import static com.czfw.app.Steps.tapRow;
import static com.czfw.app.Steps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.topic.TopicListTest;
import com.fm1031.app.act.topic.TopicPostDetail;
import com.fm1031.app.activity.faq.CarFriendPostDetailActivity;
import com.fm1031.app.activity.faq.NewMsgList;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;

import lx.af.request.DataHull;
import standin.backend.SessionApi;

@Config(qualifiers = "h2000dp")
public class MessagesTest extends AppTestBase {

    /**
     * Post ids of the two questions, set by answered() and compared with the id extras of started
     * intents.
     */
    private String first, second;

    /** two questions of mine, answered by another user one after the other */
    private void answered() {
        login("13800000001", "secret1");
        SessionApi.Account wang = backend.sessions.addUser("13800000002", "pw");
        wang.userName = "老王";
        // The id of the account just logged in, so both questions belong to it.
        int me = AccountManager.getInstance().getUserId();
        first = backend.circle.addQuestion(me, 1, "问题一");
        second = backend.circle.addQuestion(me, 1, "问题二");
        backend.circle.addAnswer(first, wang.userId, "答一");
        // Without the pause both answers could share one createtime second, and newest-first order
        // could not be checked.
        nextSecond();
        backend.circle.addAnswer(second, wang.userId, "答二");
    }

    /** message times are in seconds: a later message comes a second later */
    private static void nextSecond() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Turns the checked exception into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static String order(Activity a, String newer, String older) {
        String t = texts(a.getWindow().getDecorView());
        // A missing newer text gives -1 and would pass, so callers wait for both texts before
        // calling this.
        assertTrue(t, t.indexOf(newer) < t.indexOf(older));
        return t;
    }

    @Test
    public void newMessagesListAnswersToMeNewestFirstAndOpenTheQuestion() {
        answered();
        Activity list = fromMain("新消息");
        assertTrue(list instanceof NewMsgList);
        waitText("messages", list.getWindow().getDecorView(), "问题一", "答一", "问题二", "答二");
        // The second answer, made a second later, must be listed first.
        order(list, "答二", "答一");
        tapRow((ListView) list.findViewById(R.id.telbefen_lv), "答一");
        // getNextStartedActivity removes the intent from the queue, so each later tap is checked
        // against its own intent.
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(CarFriendPostDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(first, it.getStringExtra("post_id"));
    }

    @Test
    public void myFaqListOpensTheCircleQuestionOrTheTopicPost() {
        answered();
        // A program topic from TopicListTest's helper; the post below is made by the first user,
        // who is still logged in.
        TopicModel topic = TopicListTest.program(backend, 0);
        DataHull post = RequestFactory.Topic.postTopic(ParamBuilder.newInstance().putUserId().putToken()
                .put("broadcastId", topic.topicId).put("content", "节目里的帖子").build()).request();
        String postId = ((JsonHolder<String>) post.getParsedData()).data;
        nextSecond();
        login("13800000002", "pw");
        // Logging in as the other user makes the reply come from 老王, whose name the post's row
        // must then show.
        assertTrue(RequestFactory.Topic.doReply(postId, null, "周末也堵").request().isRequestSuccess());
        // Logging back in as the first user is needed because the list shows the logged-in user's
        // own questions and posts.
        login("13800000001", "secret1");
        Activity list = fromMain("我的问答");
        waitText("messages", list.getWindow().getDecorView(), "问题一", "问题二", "节目里的帖子");
        order(list, "节目里的帖子", "问题二");
        order(list, "问题二", "问题一");
        ListView lv = (ListView) list.findViewById(R.id.telbefen_lv);
        for (int i = 0; i < lv.getChildCount(); i++) { // the topic post's row shows who replied and the reply
            String row = texts(lv.getChildAt(i));
            assertTrue(row, !row.contains("节目里的帖子") || row.contains("老王") && row.contains("周末也堵"));
        }
        tapRow(lv, "节目里的帖子");
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(TopicPostDetail.class.getName(), it.getComponent().getClassName());
        assertEquals(postId, it.getStringExtra("topic_post_id"));
        tapRow(lv, "问题二");
        it = shadowOf(list).getNextStartedActivity();
        assertEquals(CarFriendPostDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(second, it.getStringExtra("post_id"));
    }

    @Test
    public void systemMessagesNewestFirstAndAComplaintNoticeOpensIt() {
        login("13800000001", "secret1");
        backend.messages.addSystemNotice(1, "停播公告", "今晚停播一小时");
        // The complaint notice carries data.id, which the tap must pass on as the complaintId
        // extra.
        backend.messages.addSystemNotice(2, "投诉进度", "您的投诉已受理")
                .put("data", Collections.singletonMap("id", "321"));
        Activity list = fromMain("系统消息");
        waitText("notices", list.getWindow().getDecorView(), "停播公告", "投诉进度");
        order(list, "投诉进度", "停播公告");
        ListView lv = (ListView) list.findViewById(R.id.telbefen_lv);
        tapRow(lv, "停播公告");
        // A plain notice starts no activity when tapped.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        tapRow(lv, "投诉进度");
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(ComplaintDetailsActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("321", it.getStringExtra("complaintId"));
    }
}
