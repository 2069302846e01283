/*
 * tests the complaint detail screen and also holds the static helpers the other complaint tests
 * import. post files a complaint through RequestFactory and returns its id. detail opens the
 * screen for an id and waits for a text, find searches a view tree depth first, and shows waits
 * for text in an activity's window. The first test walks the owner through reply, delete, accept,
 * add and withdraw, checking each on screen and in the backend log, then checks a complaint filed
 * by another user has no owner actions. The second deletes the oldest of four replies.
 */
package com.fm1031.app.activity.focus.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.model.JsonHolder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lx.af.request.DataHull;
import standin.backend.ComplaintApi;

@Config(qualifiers = "h2000dp")
public class ComplaintDetailsActivityTest extends AppTestBase {

    /** a complaint filed through the app's own request, as the contact step posts it */
    @SuppressWarnings("unchecked")
    public static String post(Object orgId, String content) {
        // only orgId and content vary per call; the other fields of the add request are fixed.
        Map<String, String> p = new HashMap<>();
        p.put("name", "张先生");
        p.put("type", "1");
        p.put("orgId", String.valueOf(orgId));
        p.put("content", content);
        p.put("series", "s1");
        p.put("mobile", "13800000001");
        // request() returns the DataHull at once, and the hull's text is the assertion message on
        // failure.
        DataHull hull = RequestFactory.Complaint.add(p).request();
        assertTrue(hull.toString(), hull.isRequestSuccess());
        // the parsed data is read as a JsonHolder whose data is the new complaint's id, which
        // callers pass to addProgress, addTag, accept and the detail screen.
        return ((JsonHolder<String>) hull.getParsedData()).data;
    }

    /**
     * callers reopen the screen with this after each change so that what they check comes from a
     * fresh load, not from the earlier screen.
     */
    static ComplaintDetailsActivity detail(String id, final String shows) {
        final ComplaintDetailsActivity a = open(ComplaintDetailsActivity.class,
                new Intent().putExtra("complaintId", id));
        waitFor(shows, new Callable<Boolean>() {
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains(shows);
            }
        });
        return a;
    }

    public static <T extends View> T find(View v, Class<T> cls, String text) {
        // a view matches when it is of cls and, if text is given, its text equals it exactly; text
        // is compared through TextView, so find(v, Button.class, "发送") matches a button by its
        // label.
        if (cls.isInstance(v) && (text == null || text.equals(((android.widget.TextView) v).getText().toString()))) {
            return cls.cast(v);
        }
        // searches children in index order, depth first; the first match wins and null means none
        // was found.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * waits until the whole window's text contains text; the same text names the wait.
     */
    public static void shows(final Activity a, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains(text);
            }
        });
    }

    @Test
    public void ownerRepliesDeletesAcceptsAddsAndCancelsOthersOnlyRead() {
        Object store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120).get("id");
        login("13800000001", "123456");
        String id = post(store, "变速箱顿挫，多次维修无效");
        // a DEAL_REVIEW step gives the complaint a result, which the detail screen shows and the
        // accept step later acts on.
        backend.complaints.addProgress(id, null, 2, ComplaintApi.DEAL_REVIEW, "已为车主更换变速箱");
        ComplaintDetailsActivity d = detail(id, "已为车主更换变速箱");
        // the owner of a complaint still in progress gets the 撤诉 button in the title bar.
        assertEquals("撤诉", ((android.widget.TextView) d.findViewById(R.id.nav_right_btn)).getText().toString());

        // a reply through the input screen shows at once and is stored
        assertTrue(d.findViewById(R.id.ll_bottom_bar).getHeight() > 0);
        d.findViewById(R.id.ll_bottom_bar).performClick();
        final ComplaintDetailsActivity from = d;
        waitFor("input", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Activity input = follow(d);
        EditText editor = find(input.getWindow().getDecorView(), EditText.class, null);
        editor.setText("店里态度很好");
        find(input.getWindow().getDecorView(), Button.class, "发送").performClick();
        // the input screen's result code and intent are delivered to the detail screen as the
        // answer to the request it started.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent,
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        shows(d, "店里态度很好");
        // the reply appears on screen before it is stored, so the log is checked separately for
        // the reply call.
        waitFor("reply stored", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("complain/reply ");
            }
        });
        // reopening shows the reply only if the server returns it.
        d = detail(id, "店里态度很好");

        // the owner deletes the stored reply
        ListView lv = (ListView) d.findViewById(R.id.topic_list_listview);
        // builds the first reply's row from the adapter and calls the long-click listener
        // directly, so the row need not be on screen.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, lv.getHeaderViewsCount(), 0);
        // item 1 of the long-press menu is taken as delete, which the deletereply call waited on
        // below confirms.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        final ComplaintDetailsActivity shown = d;
        waitFor("reply deleted", new Callable<Boolean>() {
            public Boolean call() {
                return !texts(shown.getWindow().getDecorView()).contains("店里态度很好")
                        && backend.log().toString().contains("complain/deletereply ");
            }
        });
        d = detail(id, "已为车主更换变速箱");
        assertFalse(texts(d.getWindow().getDecorView()).contains("店里态度很好"));

        // the owner accepts the result with a word, then adds to it
        d.findViewById(R.id.yes_btn).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.content_et)).setText("问题已解决");
        dlg.findViewById(R.id.sure_btn_tv).performClick();
        waitFor("accepted", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("complain/accept ");
            }
        });
        d = detail(id, "问题已解决");
        // once the result is accepted, the title bar button is gone.
        assertEquals(View.GONE, d.findViewById(R.id.nav_right_btn).getVisibility());
        // the comment button opens the same content dialog, this time for an addition to the
        // accepted result.
        d.findViewById(R.id.comment_btn).performClick();
        dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.content_et)).setText("感谢店长跟进");
        dlg.findViewById(R.id.sure_btn_tv).performClick();
        waitFor("added", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("complain/additional ");
            }
        });
        d = detail(id, "感谢店长跟进");

        // another complaint is withdrawn from its title bar
        String other = post(store, "销售承诺的赠品没有兑现");
        backend.complaints.addProgress(other, null, 2, ComplaintApi.DEAL_REVIEW, "赠品已补发");
        d = detail(other, "赠品已补发");
        d.findViewById(R.id.nav_right_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("withdrawn", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("complain/cancel ");
            }
        });
        d = detail(other, "投诉已撤销");
        // a withdrawn complaint also loses the title bar button.
        assertEquals(View.GONE, d.findViewById(R.id.nav_right_btn).getVisibility());

        // someone else sees the steps but gets no owner's actions
        AccountManager.getInstance().logout();
        login("13900000002", "123456");
        String third = post(store, "保养多收费");
        AccountManager.getInstance().logout();
        login("13800000001", "123456");
        backend.complaints.addProgress(third, null, 2, ComplaintApi.DEAL_REVIEW, "多收的费用已退还");
        d = detail(third, "多收的费用已退还");
        assertEquals(View.GONE, d.findViewById(R.id.nav_right_btn).getVisibility());
        // yes_btn may be missing from the layout or only hidden; either passes.
        assertTrue(d.findViewById(R.id.yes_btn) == null || !d.findViewById(R.id.yes_btn).isShown());
    }

    @Test
    public void aReplyBeyondTheFirstThreeCanBeDeleted() {
        Object store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120).get("id");
        login("13800000001", "123456");
        String id = post(store, "变速箱顿挫");
        // replies are posted through the app's request, so all four are stored before the screen
        // opens.
        for (int i = 1; i <= 4; i++) {
            Map<String, String> p = new HashMap<>();
            p.put("complainId", id);
            p.put("content", "第" + i + "条回复");
            assertTrue(RequestFactory.Complaint.reply(p).request().isRequestSuccess());
        }
        // waiting for the oldest reply, last in the list, means all four rows are there.
        ComplaintDetailsActivity d = detail(id, "第1条回复");
        ListView lv = (ListView) d.findViewById(R.id.topic_list_listview);
        int last = lv.getHeaderViewsCount() + 3; // the oldest reply, 4th in the list
        View row = lv.getAdapter().getView(last, null, lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, last, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        waitFor("reply deleted", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("complain/deletereply ");
            }
        });
        // after reopening, 第4条回复 and 第2条回复 remain and 第1条回复 is gone, so the row at header plus 3,
        // past the first three, was deleted.
        d = detail(id, "第4条回复");
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("第2条回复") && !shown.contains("第1条回复"));
    }
}
