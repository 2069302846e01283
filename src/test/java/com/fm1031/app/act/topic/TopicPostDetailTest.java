/*
 * Opens a one-post topic as its author and works through the post detail screen. It checks the
 * timestamp format, posts a reply and is refused a reply to it, praises and cancels the praise,
 * deletes the reply, then deletes the post itself. Steps that reach the backend are awaited by
 * polling the views or the backend log. Each delete is confirmed through the dialog it opens,
 * using the helpers here that read the reply list and press a dialog's confirm button.
 */
package com.fm1031.app.act.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.adapter.TopicPostAdapter;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.util.request.RequestFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class TopicPostDetailTest extends AppTestBase {

    /**
     * Builds every row of the wrapped adapter afresh and joins their texts, so rows outside the
     * visible area are read too.
     */
    static String replies(ListView lv) {
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            sb.append(texts(ad.getView(i, null, lv)));
        }
        return sb.toString();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void repliesPraiseAndDeleteOfOnesOwnPost() {
        login("13800000031", "secret1");
        TopicModel topic = TopicListTest.program(backend, 1);
        TopicListActivity list = open(TopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("topic", topic));
        final ListView lv = (ListView) list.findViewById(R.id.topic_list_listview);
        waitFor("post", new Callable<Boolean>() {
            public Boolean call() {
                return TopicListTest.posts(lv).length() > 0;
            }
        });
        final String postId = TopicListTest.post(lv, 0).id;
        TopicPostAdapter ad = (TopicPostAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Tapping the content of the first row opens the detail screen.
        ad.getView(0, null, lv).findViewById(R.id.qli_content_tv).performClick();
        final TopicPostDetail detail = (TopicPostDetail) follow(list);
        final ListView dl = (ListView) detail.findViewById(R.id.telbefen_lv);
        waitFor("post detail", new Callable<Boolean>() {
            public Boolean call() {
                return texts(dl.getChildAt(0)).contains("帖子1");
            }
        });
        String time = ((TextView) detail.findViewById(R.id.qdh_time_tv)).getText().toString();
        // The time must read as a four-digit year, two-digit month and day, then two-digit hours,
        // minutes and seconds.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        ((EditText) detail.findViewById(R.id.qst_content_et)).setText("我自己回一句");
        detail.findViewById(R.id.qst_pub_btn).performClick();
        waitFor("reply shown", new Callable<Boolean>() {
            public Boolean call() {
                return replies(dl).contains("我自己回一句");
            }
        });
        // The post header sits at row 0, so position 1 is the first reply, which is the user's
        // own.
        dl.performItemClick(null, 1, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("你不能对自己回复"));

        final TextView praise = (TextView) detail.findViewById(R.id.qdh_chan_tv);
        praise.performClick();
        waitFor("praised", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(praise.getText().toString());
            }
        });
        // A second tap on the same view withdraws the praise, bringing the count back to 0.
        praise.performClick();
        waitFor("praise cancelled", new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(praise.getText().toString());
            }
        });

        ListAdapter replies = ((HeaderViewListAdapter) dl.getAdapter()).getWrappedAdapter();
        // The new reply is the only one, so row 0 holds its delete button.
        replies.getView(0, null, dl).findViewById(R.id.ali_del_tv).performClick();
        confirm();
        waitFor("reply deleted", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("/topic/deletereply");
            }
        });
        assertFalse(replies(dl).contains("我自己回一句"));

        detail.findViewById(R.id.qdh_del_tv).performClick();
        confirm();
        waitFor("post deleted", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Once the post is deleted, praising it through the app's request must fail.
        assertFalse(RequestFactory.Topic.postPraise(postId).request().isRequestSuccess());
    }
}
