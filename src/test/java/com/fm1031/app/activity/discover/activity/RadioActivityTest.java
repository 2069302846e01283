package com.fm1031.app.activity.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.telbefen.app.view.PageListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class RadioActivityTest extends AppTestBase {

    private static ListView listOf(final Activity a, final int count) {
        final ListView lv = (ListView) a.findViewById(R.id.telbefen_lv);
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= count;
            }
        });
        return lv;
    }

    private static void click(ListView lv, int position) {
        lv.performItemClick(null, position, position);
    }

    @Test
    public void listsPagesAndSignsUp() {
        final int me = login("13800000001", "secret1").id;
        Map<String, Object> first = backend.activities.addActivity("活动1", "广场1", "2026-12-21", 50, 1);
        for (int i = 2; i <= 9; i++) {
            backend.activities.addActivity("活动" + i, "广场" + i, "2026-12-2" + (i % 10), 50, 1);
        }
        MainActivity main = open(MainActivity.class, new Intent());
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        for (int i = 0; i < entries.getCount(); i++) {
            if ("电台活动".equals(entries.getItemAtPosition(i).toString())) {
                click(entries, i);
            }
        }
        Activity list = follow(main);
        PageListView lv = (PageListView) listOf(list, 8);
        assertTrue(texts(lv).contains("活动9"));
        lv.getmLoadNextListener().onLoadNext(); // scrolled to the end
        listOf(list, 9);
        click(lv, 9); // the oldest, on the second page
        final Activity detail = follow(list);
        assertTrue(detail instanceof RadioActivityDetail);
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return texts(detail.getWindow().getDecorView()).contains("活动地点：广场1");
            }
        });
        detail.findViewById(R.id.sign_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.apdv_phone_et)).setText("1380000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("dialog again", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("手机号有误，请重新填写"));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.apdv_phone_et)).setText("13912345678");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("signed up", new Callable<Boolean>() {
            public Boolean call() {
                return ((android.widget.Button) detail.findViewById(R.id.sign_btn)).getText().toString().equals("取消报名");
            }
        });
        assertEquals("13912345678", backend.activities.enrolled(String.valueOf(first.get("id")), me));
    }

    @Test
    public void hallListOpensAnActivity() {
        login("13800000002", "secret2");
        backend.activities.addActivity("自驾游", "东湖", "2026-12-30", 20, 1);
        backend.activities.addActivity("读书会", "图书馆", "2026-12-31", 10, 1);
        Activity list = open(HzRadioActivityList.class, new Intent());
        ListView lv = listOf(list, 2);
        String shown = texts(lv);
        assertTrue(shown, shown.contains("读书会\n来源：电台活动") && shown.contains("自驾游"));
        click(lv, 2);
        final Activity detail = follow(list);
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return texts(detail.getWindow().getDecorView()).contains("活动地点：东湖");
            }
        });
    }

    @Test
    public void endedActivityShowsItsAlbumPage() {
        login("13800000003", "secret3");
        String id = String.valueOf(backend.activities.addActivity("音乐节", "体育馆", "2026-10-01", 100, 0).get("id"));
        Activity list = open(RadioActivityList.class, new Intent());
        click(listOf(list, 1), 1);
        Activity web = follow(list);
        assertTrue(web instanceof RadioActivityDetailWeb);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.radio.example:81//Activity/Album/") && url.contains("id=" + id));
        assertTrue(texts(web.getWindow().getDecorView()).contains("活动剪影"));
    }

    private static Activity detailOf(Map<String, Object> activity) {
        final Activity detail = open(RadioActivityDetail.class,
                new Intent().putExtra("id", (Integer) activity.get("id")).putExtra("actStatus", 1));
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return texts(detail.getWindow().getDecorView()).contains("活动地点：");
            }
        });
        return detail;
    }

    private static void signUp(Activity detail, String phone) {
        detail.findViewById(R.id.sign_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.apdv_phone_et)).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fullActivityRefusesAndSignUpCanBeCancelled() {
        int me = login("13800000004", "secret4").id;
        Activity full = detailOf(backend.activities.addActivity("满员", "A", "2026-12-01", 0, 1));
        signUp(full, "13912345678");
        waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().toString().endsWith("名额已满");
            }
        });
        assertEquals("我要报名", ((Button) full.findViewById(R.id.sign_btn)).getText().toString());

        Map<String, Object> open = backend.activities.addActivity("有名额", "B", "2026-12-02", 5, 1);
        final Activity detail = detailOf(open);
        signUp(detail, "13912345678");
        waitFor("signed up", new Callable<Boolean>() {
            public Boolean call() {
                return ((Button) detail.findViewById(R.id.sign_btn)).getText().toString().equals("取消报名");
            }
        });
        detail.findViewById(R.id.sign_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("cancelled", new Callable<Boolean>() {
            public Boolean call() {
                return ((Button) detail.findViewById(R.id.sign_btn)).getText().toString().equals("立即报名");
            }
        });
        assertEquals(null, backend.activities.enrolled(String.valueOf(open.get("id")), me));
    }

    @Test
    public void guestTappingAnActivityIsSentToLogin() {
        backend.activities.addActivity("公开活动", "C", "2026-12-03", 5, 1);
        Activity list = open(RadioActivityList.class, new Intent());
        click(listOf(list, 1), 1);
        assertEquals(com.fm1031.app.act.member.Login.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
