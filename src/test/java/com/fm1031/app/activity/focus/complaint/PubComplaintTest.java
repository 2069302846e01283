package com.fm1031.app.activity.focus.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.util.ActivityLauncher.CompalintAddLancher;
import com.fm1031.app.widget.carbrand.CarSelect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.backend.ComplaintApi;

public class PubComplaintTest extends AppTestBase {

    @Test
    public void fileAComplaint() {
        backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120);
        login("13800000001", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompalintAddLancher.of(host).start();
        waitFor("pub", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        final PubComplaint pub = (PubComplaint) follow(host);
        waitFor("step one", new Callable<Boolean>() {
            public Boolean call() {
                return pub.findViewById(R.id.next_btn) != null;
            }
        });
        System.out.println("PUB: " + texts(pub.getWindow().getDecorView()));
        pub.findViewById(R.id.car_type_tv).performClick();
        Intent carIntent = shadowOf(pub).getNextStartedActivityForResult().intent;
        CarSelect car = new CarSelect();
        car.Brand = "大众"; car.Brand_code = "b1"; car.Brand_Series = "朗逸"; car.Brand_Series_code = "s1";
        shadowOf(pub).receiveResult(carIntent, Activity.RESULT_OK, new Intent().putExtra("CarSelect", car));
        pub.findViewById(R.id.name_tv).performClick();
        SearchComplaintType type = (SearchComplaintType) follow(pub);
        System.out.println("TYPE: " + texts(type.getWindow().getDecorView()));
        type.findViewById(R.id.four_s_v).performClick();
        final SearchComplaintObject obj = (SearchComplaintObject) follow(type);
        waitFor("stores", new Callable<Boolean>() {
            public Boolean call() {
                return texts(obj.getWindow().getDecorView()).contains("宏达大众4S店");
            }
        });
        System.out.println("OBJ: " + texts(obj.getWindow().getDecorView()));
        ListView lv = (ListView) obj.findViewById(R.id.telbefen_lv);
        System.out.println("LV: " + lv + " " + lv.getHeaderViewsCount());
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        back(obj, type);
        back(type, pub);
        System.out.println("PUB2: " + texts(pub.getWindow().getDecorView()));
        ((EditText) pub.findViewById(R.id.et_run_distance)).setText("12000");
        ((EditText) pub.findViewById(R.id.description_et)).setText("发动机异响，多次去店里检修都没有解决，店里说是正常现象，希望厂家和店里给个说法，尽快彻底修好，否则要求退车。");
        pub.findViewById(R.id.next_btn).performClick();
        System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
        pub.findViewById(R.id.tv_buy_time).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pub.findViewById(R.id.next_btn).performClick();
        System.out.println("TOAST2: " + ShadowToast.getTextOfLatestToast() + " " + texts(pub.getWindow().getDecorView())+ " DLG " + texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor("step two", new Callable<Boolean>() {
            public Boolean call() {
                return pub.findViewById(R.id.submit_btn) != null && pub.findViewById(R.id.submit_btn).isShown();
            }
        });
        System.out.println("STEP2: " + texts(pub.getWindow().getDecorView()));
        ((EditText) pub.findViewById(R.id.name_et)).setText("张先生");
        pub.findViewById(R.id.submit_btn).performClick();
        waitFor("step three", new Callable<Boolean>() {
            public Boolean call() {
                return pub.findViewById(R.id.success_info) != null && pub.findViewById(R.id.success_info).isShown();
            }
        });
        System.out.println("STEP3: " + texts(pub.getWindow().getDecorView()));
        System.out.println("LOG: " + backend.log());
    }

    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        Intent sent = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(sent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
