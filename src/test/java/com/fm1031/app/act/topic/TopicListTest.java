/*
 * Sets up a live programme with posts on the backend and checks how the topic list screen shows
 * it: header text, praise count, a vote, and posts loaded twelve per page, newest first. The
 * static helpers are shared with the other topic and user tests. program builds the data through
 * the app's own requests and returns the model the way the home list delivers it. posts and post
 * read the rows of the list's post adapter, skipping rows that are not posts.
 */
package com.fm1031.app.act.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.adapter.TopicPostAdapter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicAllModel;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.model.TopicPostItemModel;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;

public class TopicListTest extends AppTestBase {

    /** a programme with a topic and n posts by the logged in user (through the app's own request) */
    public static TopicModel program(standin.backend.Backend b, int posts) {
        // The arguments are key/value pairs; the favor value set below is the praise count the
        // header must show as 3.
        Map<String, Object> p = b.topics.addProgram("name", "早高峰", "introduce", "今天聊聊堵车", "emceeName", "小王", "is_live", 1);
        Map<String, Object> emcee = new java.util.HashMap<>();
        emcee.put("userId", 1);
        emcee.put("userName", "小王");
        b.topics.topic((String) p.get("topicId")).put("emceeUserInfo", emcee);
        b.topics.topic((String) p.get("topicId")).put("favor", 3);
        for (int i = 1; i <= posts; i++) {
            // Posting sends the current user's id and token, so a user must be logged in before
            // program is called; every post request must succeed or setup fails.
            assertTrue(RequestFactory.Topic.postTopic(ParamBuilder.newInstance().putUserId().putToken()
                    .put("broadcastId", (String) p.get("topicId")).put("content", "帖子" + i).build())
                    .request().isRequestSuccess());
        }
        // the programme as the home's programme list hands it on
        JsonHolder<ArrayList<TopicModel>> json = RequestFactory.Topic.getTopicList(1).request().getParsedData();
        // Takes the last entry of the first list page as the programme just added; an empty page
        // would throw.
        return json.data.get(json.data.size() - 1);
    }

    /** the posts the list holds, one content a line */
    public static String posts(ListView list) {
        // The list wraps the post adapter together with its header, so the adapter is unwrapped
        // before its rows are read.
        TopicPostAdapter ad = (TopicPostAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.isPost(i)) {
                sb.append(ad.getPost(i).content).append('\n');
            }
        }
        // Every post's content ends with a newline, so two posts give "a\nb\n" and no posts give
        // an empty string.
        return sb.toString();
    }

    /** the n-th post the list holds */
    public static TopicPostItemModel post(ListView list, int n) {
        TopicPostAdapter ad = (TopicPostAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // n counts down only on post rows, so n of 0 returns the first post; with fewer than
            // n+1 posts the result is null.
            if (ad.isPost(i) && n-- == 0) {
                return ad.getPost(i);
            }
        }
        return null;
    }

    @Test
    public void topicShowsHeaderPraiseRowAndPostsPageByPage() {
        login("13800000011", "secret1");
        final TopicModel topic = program(backend, 14);
        final String topicId = topic.topicId;
        backend.topics.addVote(topic.topicId, "今天堵不堵", "堵", "不堵");
        final TopicListActivity a = open(TopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("topic", topic));
        final ListView list = (ListView) a.findViewById(R.id.topic_list_listview);
        waitFor("first page", new Callable<Boolean>() {
            public Boolean call() {
                // split drops the trailing empty piece, so twelve newline-ended contents count as
                // 12.
                return posts(list).split("\n").length == 12;
            }
        });
        // Posts are listed newest first, so the fourteenth post leads the first page.
        assertTrue(posts(list).startsWith("帖子14\n"));
        // the header's play button lies below the action bar laid over the list, where a tap reaches it
        int[] play = new int[2], bar = new int[2];
        a.findViewById(R.id.topic_header_media_play_btn).getLocationInWindow(play);
        a.getActionBarView().getLocationInWindow(bar);
        // The play button's top edge must lie at or below the bottom edge of the action bar.
        assertTrue(play[1] >= bar[1] + a.getActionBarView().getHeight());
        String header = texts(list.getChildAt(0));
        assertTrue(header, header.contains("今天聊聊堵车") && header.contains("主播: 小王") && header.contains("14"));
        TextView praise = (TextView) list.getChildAt(0).findViewById(R.id.topic_praise_count);
        assertEquals("3", praise.getText().toString());
        TopicPostAdapter ad = (TopicPostAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Adapter position 0 renders the newest post.
        assertTrue(texts(ad.getView(0, null, list)).contains("帖子14"));
        ListView votes = (ListView) list.getChildAt(0).findViewById(R.id.topic_header_vote_list);
        View vote = votes.getAdapter().getView(0, null, votes);
        ((RadioButton) TopicPostTest.find(vote, RadioButton.class, "不堵")).setChecked(true);
        waitFor("vote counted", new Callable<Boolean>() {
            public Boolean call() {
                JsonHolder<TopicAllModel> d = RequestFactory.Topic.getTopTopicDetail(topicId).request().getParsedData();
                // The vote counts once the topic detail, read straight from the backend, shows one
                // vote on the second option and one voter.
                return d.data.vote.get(0).option.get(1).num == 1 && "1".equals(d.data.vote_user_num);
            }
        });
        // The second page adds the remaining two posts, ending with the oldest, for 14 in all.
        a.onLoadMore();
        waitFor("second page", new Callable<Boolean>() {
            public Boolean call() {
                return posts(list).endsWith("帖子2\n帖子1\n");
            }
        });
        assertEquals(14, posts(list).split("\n").length);
    }
}
