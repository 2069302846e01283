package com.fm1031.app.activity.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.discover.activity.HzRadioActivityList;
import com.fm1031.app.activity.rout.MyLocationService;
import com.fm1031.app.util.locataion.LocationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class GoodsTest extends AppTestBase {

    /** the device's location service, bound as the app binds it; tests feed it a fix */
    public static MyLocationService locationService() {
        Application app = RuntimeEnvironment.getApplication();
        MyLocationService svc = Robolectric.setupService(MyLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyLocationService.class),
                svc.onBind(null));
        LocationHelper.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        return svc;
    }

    public static void fix(MyLocationService svc) {
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(31.78);
        loc.setLongitude(119.95);
        loc.setErrorCode(0);
        svc.onLocationChanged(loc);
    }

    public static Callable<Boolean> shows(final Activity a, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains(text);
            }
        };
    }

    public static Callable<Boolean> started(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        };
    }

    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text);
            }
        };
    }

    /** clicks the list row at position (headers counted) */
    public static void click(Activity a, int position) {
        ListView lv = find(a.getWindow().getDecorView(), ListView.class);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** the first view of that class in the tree */
    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void buyAGoodWithThePhoneCodeAndStayUnpaid() {
        login("13800000010", "secret1").mobile = ""; // no phone bound: the order needs a code
        Map<String, Object> good = backend.shop.addGood("精洗一次", "9.90", "30.00", 5, 0);
        good.put("pic", "shop/wash.jpg");
        MyLocationService svc = locationService();
        Activity activities = open(HzRadioActivityList.class, new Intent());
        waitFor("the discovery list", shows(activities, "精洗一次"));
        click(activities, 1);
        Activity detail = follow(activities);
        fix(svc);
        waitFor("the good", shows(detail, "精洗一次"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("9.90"));

        detail.findViewById(R.id.pa_buy_btn).performClick();
        Activity commit = follow(detail);
        ((EditText) commit.findViewById(R.id.vco_mobile_et)).setText("13900000011");
        commit.findViewById(R.id.vco_code_icon_bt).performClick();
        waitFor("the code", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("SMS to 13900000011");
            }
        });
        String log = backend.log().toString();
        int at = log.indexOf("验证码 ", log.indexOf("SMS to 13900000011")) + 4;
        ((EditText) commit.findViewById(R.id.vco_code_et)).setText(log.substring(at, at + 4));
        commit.findViewById(R.id.vco_commit_btn).performClick();
        waitFor("the order", started(commit));

        Activity confirm = follow(commit);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("精洗一次"));
        confirm.findViewById(R.id.vco_commit_btn).performClick();
        waitFor("the unpaid answer", toast("取消"));
        assertEquals(null, shadowOf(confirm).peekNextStartedActivity());

        Activity orders = open(MyOrderListActivity.class, new Intent());
        waitFor("the order in my orders", shows(orders, "消费券 " + confirm.getIntent().getStringExtra("outTradeNo")));
        assertTrue(texts(orders.getWindow().getDecorView()).contains("未使用"));

        waitFor("the wash-car goods", shows(open(WashCarGoodsActivity.class, new Intent()), "精洗一次"));
    }
}
