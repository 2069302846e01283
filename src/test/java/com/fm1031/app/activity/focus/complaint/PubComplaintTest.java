/*
 * Drives the complaint form from start to finish and checks the daily limit that guards it. The
 * first test walks the form's three steps: choosing the car and the complaint object through
 * nested screens, entering the text and purchase date, and giving contact details with an SMS
 * code. It asserts each validation toast along the way, then reads the stored complaint back from
 * the user's list and detail. Nested screens are answered by back(), which hands a finished
 * screen's result to its opener, so results must be passed innermost first.
 */
package com.fm1031.app.activity.focus.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.util.ActivityLauncher.CompalintAddLancher;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.carbrand.CarSelect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.backend.ComplaintApi;

public class PubComplaintTest extends AppTestBase {

    @Test
    public void fileAComplaintStepByStep() {
        backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120);
        login("13800000001", "123456");
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher checks the day's complaint count before opening the form, and that check
        // finishes later, so the form is taken only once some activity has been started.
        CompalintAddLancher.of(host).start();
        waitFor("limit checked", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        final PubComplaint pub = (PubComplaint) follow(host);
        // Runs the tasks queued on the main looper, so the form has finished setting itself up
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // car type (from the car picker), then the object through type and store lists, then one typed in instead
        pub.findViewById(R.id.car_type_tv).performClick();
        CarSelect car = new CarSelect();
        car.Brand = "大众";
        car.Brand_code = "b1";
        car.Brand_Series = "朗逸";
        car.Brand_Series_code = "s1";
        // Answers the car picker without running it. receiveResult is given the very intent the
        // form started, which lets Robolectric match the request code, and the CarSelect extra
        // carries the chosen brand and series.
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("CarSelect", car));
        pub.findViewById(R.id.name_tv).performClick();
        SearchComplaintType type = (SearchComplaintType) follow(pub);
        // The type list names the store kind after the chosen brand (the brand text followed by
        // 4S店), so this check depends on the car picked above.
        assertTrue(texts(type.getWindow().getDecorView()).contains("大众4S店"));
        assertEquals(View.GONE, type.findViewById(R.id.title_btn_group_v).getVisibility()); // no store tabs here
        type.findViewById(R.id.four_s_v).performClick();
        SearchComplaintObject obj = (SearchComplaintObject) follow(type);
        ComplaintDetailsActivityTest.shows(obj, "宏达大众4S店");
        ListView lv = (ListView) obj.findViewById(R.id.telbefen_lv);
        // The position equal to the header count is the first store row below any headers.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        back(obj, type);
        back(type, pub);
        assertEquals("宏达大众4S店", ((TextView) pub.findViewById(R.id.name_tv)).getText().toString());
        pub.findViewById(R.id.name_tv).performClick();
        type = (SearchComplaintType) follow(pub);
        // Choosing "other" replaces the store with a name typed by hand. The first submit is left
        // empty on purpose, to raise the toast asking for a complaint object.
        type.findViewById(R.id.other_v).performClick();
        InputComplaintObject input = (InputComplaintObject) follow(type);
        input.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入您的投诉对象", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.name_et)).setText("路边修理厂");
        input.findViewById(R.id.submit_btn).performClick();
        back(input, type);
        back(type, pub);

        // text; a missing purchase date stops here with the screen's message
        ((EditText) pub.findViewById(R.id.et_run_distance)).setText("12000");
        String text = "发动机异响，多次去店里检修都没有解决，店里说是正常现象，希望厂家和店里给个说法，尽快彻底修好，否则要求退车。";
        ((EditText) pub.findViewById(R.id.description_et)).setText(text);
        pub.findViewById(R.id.next_btn).performClick();
        // The purchase date is checked before the description's length, so this first click meets
        // the date rule even though the text is long enough.
        assertEquals("请选择购车时间", ShadowToast.getTextOfLatestToast());
        pub.findViewById(R.id.tv_buy_time).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) pub.findViewById(R.id.description_et)).setText("发动机异响");
        pub.findViewById(R.id.next_btn).performClick();
        assertEquals("ⓘ 投诉描述不能少于20个字", ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.description_et)).setText(text);
        // Clearing the mobile on the server and then refreshing the local account makes the
        // contact step show the code field. The wait makes sure the refreshed account, not the one
        // from login, is in place before the step opens.
        backend.sessions.user(AccountManager.getInstance().getUserId()).mobile = null; // signed in another way, no mobile yet
        AccountManager.getInstance().getUserDetail(null);
        waitFor("account refreshed", new Callable<Boolean>() {
            public Boolean call() {
                return AccountManager.getInstance().getUser().mobile == null;
            }
        });
        pub.findViewById(R.id.next_btn).performClick();
        // no pictures: go on without
        assertTrue(texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("还没有上传图片"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // contact: the name is required; a user without a mobile binds one with a code
        assertTrue(pub.findViewById(R.id.submit_btn).isShown());
        assertTrue(pub.findViewById(R.id.code_v).isShown());
        // The checks run in order: the empty name is reported first, and once a name and phone are
        // set, the missing code.
        pub.findViewById(R.id.submit_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.name_et)).setText("张先生");
        ((EditText) pub.findViewById(R.id.phone_et)).setText("13900000009");
        pub.findViewById(R.id.submit_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        pub.findViewById(R.id.send_code_tv).performClick();
        waitFor("code sent", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("SMS to 13900000009");
            }
        });
        String sms = backend.log().toString();
        // The code follows a 24-character prefix (7 for "SMS to ", 11 digits, 2 for ": ", 3 for
        // the word for code and 1 space). Four characters are taken after it, from the first such
        // line in the log.
        String code = sms.substring(sms.indexOf("SMS to 13900000009: 验证码 ") + 24).substring(0, 4);
        ((EditText) pub.findViewById(R.id.code_et)).setText(code);
        pub.findViewById(R.id.submit_btn).performClick();
        waitFor("step three", new Callable<Boolean>() {
            public Boolean call() {
                return pub.findViewById(R.id.success_info) != null && pub.findViewById(R.id.success_info).isShown();
            }
        });
        assertTrue(texts(pub.findViewById(R.id.success_info)).startsWith("投诉已提交"));

        // stored: it is in my complaints, and its detail opens with what was entered
        ComplaintListActivity mine = open(ComplaintListActivity.class,
                new Intent().putExtra("type", ComplaintListActivity.TYPE_MY_LIST));
        ComplaintDetailsActivityTest.shows(mine, "路边修理厂");
        // Climbs from the description's text view to the view held directly by the ListView, so
        // the click lands on the whole row.
        android.view.View row = ComplaintDetailsActivityTest.find(mine.getWindow().getDecorView(),
                android.widget.TextView.class, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        final Activity d = follow(mine);
        ComplaintDetailsActivityTest.shows(d, text);
        assertTrue(texts(d.getWindow().getDecorView()).contains("投诉对象: 路边修理厂"));
        // The number given on the form is now the account's mobile, so submitting also bound the
        // phone.
        assertEquals("13900000009", backend.sessions.user(AccountManager.getInstance().getUserId()).mobile);
    }

    @Test
    public void theFourthComplaintOfADayIsRefusedBeforeTheForm() {
        Object store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120).get("id");
        login("13800000001", "123456");
        // Three complaints posted today reach the limit, so starting the form must show the
        // refusal dialog instead.
        for (int i = 0; i < 3; i++) {
            ComplaintDetailsActivityTest.post(store, "投诉" + i);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompalintAddLancher.of(host).start();
        waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("每天最多发布3条投诉"));
        // getNextStartedActivity also consumes the record; null here means the form was never
        // started.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Requires the inner screen to be finishing, then replays its result code and data to the
     * outer screen as the answer to that screen's pending start for result. Each call consumes one
     * such record, so calls must follow the order in which the screens were opened.
     */
    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
