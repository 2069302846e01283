/*
 * Walks one car series' reputation screen through a full session against the backend. It seeds
 * another user's comment and a tagged complaint, checks the header, writes a comment, opens the
 * other comment to reply and praise, then deletes its own comment. rows() renders every data row
 * behind the list's headers, position() turns a comment's text into a list position that counts
 * the headers, and confirm() presses the positive button of the latest support AlertDialog. Child
 * activities are opened with follow(), and their results are fed back with receiveResult.
 */
package com.fm1031.app.activity.reputation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.czfw.app.Steps;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.Rating5StarLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import lx.af.request.DataHull;
import standin.backend.ComplaintApi;

public class ReputationTest extends AppTestBase {

    static String rows(ListView lv) {
        // Rows come from the wrapped adapter, so header views are left out and off-screen rows are
        // included.
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            sb.append(texts(ad.getView(i, null, lv)));
        }
        return sb.toString();
    }

    /** the list position of the comment's first row */
    static int position(ListView lv, String content) {
        // getPost maps an adapter index to its post; when several rows share one post, the first
        // match wins, which is the comment's first row.
        ReputationCommentAdapter ad = (ReputationCommentAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (content.equals(ad.getPost(i).content)) {
                // Adding the header count turns an adapter index into a ListView position: index 0
                // with one header is position 1.
                return i + lv.getHeaderViewsCount();
            }
        }
        // -1 when no row holds the text.
        return -1;
    }

    static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void commentDetailReplyPraiseAndDelete() {
        // The series code sagitar ties together the comment, the complaint and the screen opened
        // below.
        backend.members.addSeries("一汽", "大众", "速腾", "sagitar");
        login("13800000062", "secret2");
        // Posted while the second account is logged in, so it is someone else's comment once the
        // first account logs in.
        assertTrue(RequestFactory.Reputation.submitComment(ParamBuilder.newInstance().putUserId().putToken()
                .put("series", "sagitar").put("space", 3).put("engine", 3).put("control", 3).put("oil_wear", 3)
                .put("feature", 3).put("interior", 3).put("content", "别人的点评").build()).request().isRequestSuccess());
        // The store id is read from the returned map and sent as orgId.
        Object store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "一汽", 30, 120).get("id");
        DataHull complaint = RequestFactory.Complaint.add(ParamBuilder.newInstance().put("type", 1).put("orgId", store)
                .put("series", "sagitar").put("content", "刹车异响").put("name", "张先生").build()).request();
        // The tag 异响 on this complaint is what the header later shows and the test clicks.
        backend.complaints.addTag(((JsonHolder<String>) complaint.getParsedData()).data, "异响");
        login("13800000061", "secret1");
        final ReputationActivity rep = open(ReputationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReputationActivity.class).putExtra("car_code", "sagitar"));
        // The list is found by type under the content view, not by id.
        final ListView lv = (ListView) com.fm1031.app.act.topic.TopicPostTest.find(rep.findViewById(android.R.id.content), ListView.class, null);
        waitFor("header", new Callable<Boolean>() {
            public Boolean call() {
                // Waits on the backend's request log until the comment list has been asked for.
                return backend.log().toString().contains("/reputation/commentlists");
            }
        });
        // The header row holds the series' complaint count and store name.
        Steps.waitText("the series' complaints and stores", lv.getChildAt(0), "累计投诉1件", "宏达大众4S店");
        Steps.find(lv.getChildAt(0), "异响").performClick();
        Steps.waitText("the tag's complaints", follow(rep).getWindow().getDecorView(), "刹车异响");
        lv.getChildAt(0).findViewById(R.id.reputation_header_btn_comment).performClick();
        // peek leaves the intent queued, so follow can still open the comment screen; the same
        // intent is the request when the result is delivered below.
        Intent commentIntent = shadowOf(rep).peekNextStartedActivity();
        final Activity comment = follow(rep);
        for (int id : new int[]{R.id.reputation_comment_rating_space, R.id.reputation_comment_rating_force,
                R.id.reputation_comment_rating_control, R.id.reputation_comment_rating_oil,
                R.id.reputation_comment_rating_exterior, R.id.reputation_comment_rating_interior}) {
            ((Rating5StarLayout) comment.findViewById(id)).setRating(4);
        }
        ((EditText) comment.findViewById(R.id.reputation_comment_editor)).setText("空间大，油耗低");
        comment.findViewById(R.id.reputation_comment_btn_submit).performClick();
        waitFor("comment sent", new Callable<Boolean>() {
            public Boolean call() {
                return comment.isFinishing();
            }
        });
        // Hands the comment screen's result code and intent back to the reputation screen; the
        // list is then awaited until it shows the new comment.
        shadowOf(rep).receiveResult(commentIntent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        waitFor("comment listed", new Callable<Boolean>() {
            public Boolean call() {
                return rows(lv).contains("空间大，油耗低");
            }
        });

        // Clicks by list position, which is why position() adds the header count.
        shadowOf(lv).performItemClick(position(lv, "别人的点评"));
        final Activity detail = follow(rep);
        final ListView dl = (ListView) detail.findViewById(R.id.post_detail_list_view);
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return texts(dl.getChildAt(0)).contains("别人的点评");
            }
        });
        detail.findViewById(R.id.post_detail_bottom_bar).performClick();
        waitFor("reply input", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        // Delivers RESULT_OK with the reply text in extra_result to the detail screen.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_result", "同款车主路过"));
        waitFor("reply shown", new Callable<Boolean>() {
            public Boolean call() {
                return rows(dl).contains("同款车主路过");
            }
        });

        final TextView praises = (TextView) detail.findViewById(R.id.post_detail_praise_count);
        detail.findViewById(R.id.post_detail_praise_icon).performClick();
        waitFor("praised", new Callable<Boolean>() {
            public Boolean call() {
                // Praise is judged only by a 1 appearing in the count text; the second click must
                // make it disappear.
                return praises.getText().toString().contains("1");
            }
        });

        detail.findViewById(R.id.post_detail_praise_icon).performClick();
        waitFor("praise cancelled", new Callable<Boolean>() {
            public Boolean call() {
                return !praises.getText().toString().contains("1");
            }
        });

        shadowOf(lv).performItemClick(position(lv, "空间大，油耗低"));
        final Activity mine = follow(rep);
        waitFor("own comment", new Callable<Boolean>() {
            public Boolean call() {
                return texts(((ListView) mine.findViewById(R.id.post_detail_list_view)).getChildAt(0)).contains("空间大，油耗低");
            }
        });
        mine.findViewById(R.id.post_detail_btn_delete).performClick();
        // Deleting asks for confirmation, and the comment is removed only after the positive
        // button is pressed.
        confirm();
        waitFor("comment deleted", new Callable<Boolean>() {
            public Boolean call() {
                return mine.isFinishing();
            }
        });
        // Page 1 of the series' comments should now hold only the other user's comment.
        JsonHolder<ArrayList<Object>> left = RequestFactory.Reputation.getCommentList("sagitar", 1).request().getParsedData();
        assertEquals(1, left.data.size());
        // The delete request must have reached the backend.
        assertTrue(backend.log().toString().contains("/reputation/deletecomment"));
    }
}
