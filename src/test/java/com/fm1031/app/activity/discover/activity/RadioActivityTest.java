/*
 * Drives the radio activity screens against activities seeded in the backend. Tests open the list
 * from the home entry or directly, page through it, and open a detail. They sign up or cancel
 * through the sign dialog, then read the enrolment back from the backend. The helpers share one
 * pattern: listOf waits until the list holds enough data rows, and click taps a row by position.
 * waitShown waits for text either on screen or in the latest toast. tapSign opens the sign dialog,
 * fills the phone field if a number is given, and presses the positive button.
 */
package com.fm1031.app.activity.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.MainActivity;
import com.telbefen.app.view.PageListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class RadioActivityTest extends AppTestBase {

    /**
     * Waits until at least count data rows are present. Header and footer views are subtracted
     * because a ListView with headers returns a wrapping adapter that counts them. For example, 8
     * activities plus one header need an adapter count of 9.
     */
    private static ListView listOf(Activity a, final int count) {
        final ListView lv = (ListView) a.findViewById(R.id.telbefen_lv);
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= count;
            }
        });
        return lv;
    }

    private static void click(ListView lv, int position) {
        // No row view is given, only the position, which is passed as the id as well.
        lv.performItemClick(null, position, position);
    }

    private static void waitShown(final Activity a, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                // A message may come as a toast instead of a view. endsWith lets a toast whose
                // text carries a prefix still match.
                return texts(a.getWindow().getDecorView()).contains(text)
                        || ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString().endsWith(text);
            }
        });
    }

    private static void tapSign(Activity detail, String phone) {
        detail.findViewById(R.id.sign_btn).performClick();
        // Takes the newest dialog, so after an earlier dialog was dismissed and reopened this
        // still finds the one the button just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A null phone is for the cancel confirmation, which has no phone field to fill.
        if (phone != null) {
            ((EditText) dialog.findViewById(R.id.apdv_phone_et)).setText(phone);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsPagesAndSignsUp() {
        // The user id is kept to look up this user's enrolment at the end.
        int me = login("13800000001", "secret1").id;
        // The first activity added is the one signed up for after paging. Nine activities in all
        // means the first page shows eight and the ninth arrives only after the next page loads.
        Map<String, Object> first = backend.activities.addActivity("活动1", "广场1", "2026-12-21", 50, 1);
        for (int i = 2; i <= 9; i++) {
            backend.activities.addActivity("活动" + i, "广场" + i, "2026-12-2" + i, 50, 1);
        }
        MainActivity main = open(MainActivity.class, new Intent());
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        // Finds the home entry by its label rather than a fixed position, so reordering the
        // entries does not break the test.
        for (int i = 0; i < entries.getCount(); i++) {
            if ("电台活动".equals(entries.getItemAtPosition(i).toString())) {
                click(entries, i);
            }
        }
        Activity list = follow(main);
        PageListView lv = (PageListView) listOf(list, 8);
        assertTrue(texts(lv).contains("活动9"));
        lv.getmLoadNextListener().onLoadNext(); // scrolled to the end
        // With the header at position 0, position 9 is the last of the nine data rows, the first
        // activity added.
        click(listOf(list, 9), 9); // the oldest, on the second page
        Activity detail = follow(list);
        waitShown(detail, "活动地点：广场1");
        // A seven-digit number is too short and must produce the phone error instead of an
        // enrolment.
        tapSign(detail, "1380000");
        waitShown(detail, "手机号有误，请重新填写");
        shadowOf(Looper.getMainLooper()).idle(); // the dialog opens again
        tapSign(detail, "13912345678"); // the new dialog: the tap above finds it as the latest
        waitShown(detail, "取消报名");
        // The backend stores the phone typed in the dialog as this user's enrolment for the first
        // activity.
        assertEquals("13912345678", backend.activities.enrolled(String.valueOf(first.get("id")), me));
    }

    @Test
    public void hallListOpensAnActivity() {
        login("13800000002", "secret2");
        backend.activities.addActivity("自驾游", "东湖", "2026-12-30", 20, 1);
        backend.activities.addActivity("读书会", "图书馆", "2026-12-31", 10, 1);
        Activity list = open(HzRadioActivityList.class, new Intent());
        ListView lv = listOf(list, 2);
        // matches requires the whole text, so the list must show exactly the two activities, the
        // one added last first, each followed by its source line.
        assertTrue(texts(lv), texts(lv).matches("读书会\n来源：电台活动\n自驾游\n来源：电台活动\n"));
        // Position 2 is the second data row after the header, the activity added first.
        click(lv, 2);
        waitShown(follow(list), "活动地点：东湖");
    }

    @Test
    public void endedActivityShowsItsAlbumPage() {
        login("13800000003", "secret3");
        // The last argument is 0 here and 1 in the other tests; it is the only difference that
        // sends the tap to the web album page instead of the native detail.
        String id = String.valueOf(backend.activities.addActivity("音乐节", "体育馆", "2026-10-01", 100, 0).get("id"));
        Activity list = open(RadioActivityList.class, new Intent());
        click(listOf(list, 1), 1);
        Activity web = follow(list);
        assertTrue(web instanceof RadioActivityDetailWeb);
        // Runs pending main-looper tasks so the page has been loaded before its URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.radio.example:81//Activity/Album/") && url.contains("id=" + id));
        assertTrue(texts(web.getWindow().getDecorView()).contains("活动剪影"));
    }

    @Test
    public void fullActivityRefusesAndSignUpCanBeCancelled() {
        int me = login("13800000004", "secret4").id;
        // A capacity of 0 means any sign-up is refused as full.
        Activity full = open(RadioActivityDetail.class, new Intent()
                .putExtra("id", (Integer) backend.activities.addActivity("满员", "A", "2026-12-01", 0, 1).get("id")));
        waitShown(full, "活动地点：A");
        tapSign(full, "13912345678");
        waitShown(full, "名额已满");
        // After the refusal the button keeps its initial label, so a refused sign-up does not
        // switch the screen to the signed state.
        assertEquals("我要报名", ((Button) full.findViewById(R.id.sign_btn)).getText().toString());

        Map<String, Object> open = backend.activities.addActivity("有名额", "B", "2026-12-02", 5, 1);
        Activity detail = open(RadioActivityDetail.class, new Intent().putExtra("id", (Integer) open.get("id")));
        waitShown(detail, "活动地点：B");
        tapSign(detail, "13912345678");
        waitShown(detail, "取消报名");
        // A fresh detail for the same activity must read the enrolment from the backend and start
        // in the signed state.
        Activity again = open(RadioActivityDetail.class, new Intent().putExtra("id", (Integer) open.get("id")));
        waitShown(again, "取消报名"); // opened as signed up
        tapSign(again, null); // 要取消报名吗？
        waitShown(again, "立即报名");
        assertNull(backend.activities.enrolled(String.valueOf(open.get("id")), me));
        tapSign(again, "13912345678"); // signs up again on the same screen
        waitShown(again, "取消报名");
        assertEquals("13912345678", backend.activities.enrolled(String.valueOf(open.get("id")), me));
    }

    @Test
    public void guestTappingAnActivityIsSentToLogin() {
        backend.activities.addActivity("公开活动", "C", "2026-12-03", 5, 1);
        Activity list = open(RadioActivityList.class, new Intent());
        click(listOf(list, 1), 1);
        // getNextStartedActivity also removes the intent from the shadow's queue, so a guest's tap
        // must have started Login and not the detail.
        assertEquals(Login.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
