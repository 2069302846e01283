/*
 * Tests buying a shop good: browsing to it, confirming the order with an SMS code, trying payment
 * ways and finding the order in the user's lists. Further tests cover a refused wrong code and
 * opening a good from an app link. The public static helpers are shared with other tests.
 * locationService() and fix() set up a location service and feed it one position. shows(),
 * started() and toast() build conditions for waitFor to poll, and click() and find() reach list
 * rows inside a window.
 */
package com.fm1031.app.activity.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.common.EcoOutIntentActivity;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.discover.activity.HzRadioActivityList;
import com.fm1031.app.activity.rout.MyLocationService;
import com.fm1031.app.model.User;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.locataion.LocationHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import lx.af.request.DataHull;

public class GoodsTest extends AppTestBase {

    /** the device's location service, bound as the app binds it; tests feed it a fix */
    public static MyLocationService locationService() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service through Robolectric and registers its binder, so a later bindService
        // for this component receives this instance. It is registered before LocationHelper.init
        // runs.
        MyLocationService svc = Robolectric.setupService(MyLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyLocationService.class),
                svc.onBind(null));
        LocationHelper.init(app);
        // Idling runs the callbacks queued on the main looper before the service is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return svc;
    }

    public static void fix(MyLocationService svc) {
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(31.78);
        loc.setLongitude(119.95);
        // Error code 0 is AMap's value for a successful fix, so the location counts as valid.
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
                // peek leaves the start record in place, so follow() can still take it after the
                // wait.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        };
    }

    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a missing toast into the text "null", so the condition
                // stays false instead of throwing.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text);
            }
        };
    }

    /** clicks the list row at position (headers counted) */
    public static void click(Activity a, int position) {
        ListView lv = find(a.getWindow().getDecorView(), ListView.class);
        // Builds a fresh row view and passes the position as both position and id. The position
        // indexes the adapter the ListView holds, which includes any header rows.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** the first view of that class in the tree */
    public static <T extends View> T find(View v, Class<T> cls) {
        // Searches depth first with the parent before its children: the view itself is checked,
        // then each child subtree in order, and null comes back when nothing matches.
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

    /** a user who signed up by name with no phone bound, so an order needs the phone code */
    private void loginWithoutPhone(String name) {
        // The account's mobile is cleared before login, so the session starts with no bound phone.
        backend.sessions.addUser(name, "secret1").mobile = null;
        AccountManager.getInstance().login(name, "secret1", new UserCallback() {
            public void onSuccess(User user) {
            }

            public void onFail(int errorType, DataHull hull) {
                // Reports a failed login with the server's answer rather than leaving only the
                // wait below.
                throw new AssertionError("login failed: " + hull);
            }
        });
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return AccountManager.getInstance().isLogin();
            }
        });
        assertEquals(null, AccountManager.getInstance().getUser().mobile);
    }

    @Test
    public void buyAGoodWithThePhoneCodeAndStayUnpaid() {
        loginWithoutPhone("wash_fan");
        Map<String, Object> good = backend.shop.addGood("精洗一次", "9.90", "30.00", 5, 0);
        good.put("pic", "shop/wash.jpg");
        // The location service is set up before any screen opens, so the screens that bind it find
        // this instance.
        MyLocationService svc = locationService();
        Activity activities = open(HzRadioActivityList.class, new Intent());
        waitFor("the discovery list", shows(activities, "精洗一次"));
        click(activities, 1);
        Activity detail = follow(activities);
        // The position is fed only once the detail screen is up, and the good's text is awaited
        // after that.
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
        // Finds the word for code after this number's SMS line and skips it plus its space (3 + 1
        // = 4 characters); the code is the next four characters.
        int at = log.indexOf("验证码 ", log.indexOf("SMS to 13900000011")) + 4;
        ((EditText) commit.findViewById(R.id.vco_code_et)).setText(log.substring(at, at + 4));
        commit.findViewById(R.id.vco_commit_btn).performClick();
        waitFor("the order", started(commit));

        Activity confirm = follow(commit);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("精洗一次"));
        confirm.findViewById(R.id.vco_commit_btn).performClick();
        // Paying with the preset way ends unpaid: the toast mentions cancelling and nothing is
        // started.
        waitFor("the unpaid answer", toast("取消"));
        assertEquals(null, shadowOf(confirm).peekNextStartedActivity());
        // Choosing the WeChat row while WeChat counts as not installed stops at a toast. The price
        // 9.90 is sent in hundredths, as 990.
        confirm.findViewById(R.id.vco_wx_rl).performClick();
        confirm.findViewById(R.id.vco_commit_btn).performClick();
        waitFor("the WeChat stand-in's answer", toast("你还没有安装微信客户端")); // the prepay took sum=990
        // The installed flag is set through a static call, so the finally block resets it and
        // later tests still see no WeChat.
        WXAPIFactory.setTestWXAppInstalled(true);
        try {
            confirm.findViewById(R.id.vco_commit_btn).performClick();
            waitFor("WeChat's answer", started(confirm));
            follow(confirm);
            // After WeChat's screen is taken, the payment is reported as failed and no further
            // screen starts.
            waitFor("the unpaid answer", toast("支付失败"));
            assertEquals(null, shadowOf(confirm).peekNextStartedActivity());
        } finally {
            WXAPIFactory.setTestWXAppInstalled(false);
        }

        Activity orders = open(MyOrderListActivity.class, new Intent());
        // The order is listed as a voucher under the trade number the confirm screen was started
        // with, and it stays marked unused.
        waitFor("the order in my orders", shows(orders, "消费券 " + confirm.getIntent().getStringExtra("outTradeNo")));
        assertTrue(texts(orders.getWindow().getDecorView()).contains("未使用"));

        waitFor("the order in my goods", shows(open(MyGoodsListActivity.class, new Intent()), "精洗一次"));
        waitFor("the wash-car goods", shows(open(WashCarGoodsActivity.class, new Intent()), "精洗一次"));
    }

    @Test
    public void theOrderNeedsTheRightPhoneCode() {
        loginWithoutPhone("wax_fan");
        Map<String, Object> good = backend.shop.addGood("打蜡一次", "50", "80", 5, 0);
        // as the detail screen starts it
        Activity commit = open(CommitOrderActivity.class, new Intent().putExtra("orderId", (String) good.get("id"))
                .putExtra("orderTitle", "打蜡一次").putExtra("orderPrice", "50"));
        ((EditText) commit.findViewById(R.id.vco_mobile_et)).setText("13900000012");
        commit.findViewById(R.id.vco_commit_btn).performClick();
        // Submitting without a code is refused even before any code has been requested.
        waitFor("the missing code", toast("请输入验证码"));

        commit.findViewById(R.id.vco_code_icon_bt).performClick();
        waitFor("the code", new Callable<Boolean>() {
            public Boolean call() {
                return backend.log().toString().contains("SMS to 13900000012");
            }
        });
        String log = backend.log().toString();
        int at = log.indexOf("验证码 ", log.indexOf("SMS to 13900000012")) + 4;
        // Chooses a code sure to differ from the real one: if the sent code is 1234 the test types
        // 4321, and 1234 otherwise.
        String wrong = log.substring(at, at + 4).equals("1234") ? "4321" : "1234";
        ((EditText) commit.findViewById(R.id.vco_code_et)).setText(wrong);
        commit.findViewById(R.id.vco_commit_btn).performClick();
        waitFor("the refusal", toast("验证码错误"));
        assertEquals(null, shadowOf(commit).peekNextStartedActivity());
        // The refused order leaves the good's sold count at 0.
        assertEquals(0, good.get("sold"));
    }

    @Test
    public void aGoodWithoutPicturesOpensFromALinkAndSharesNoPicture() {
        Map<String, Object> good = backend.shop.addGood("补胎一次", "20", "40", 5, 0);
        MyLocationService svc = locationService();
        open(MainActivity.class, new Intent()); // the app is running
        // An external VIEW link carrying the good's id must lead through EcoOutIntentActivity to
        // the good's detail screen.
        Activity link = open(EcoOutIntentActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("czfw://open?type=3&id=" + good.get("id"))));
        GoodDetailsActivity detail = (GoodDetailsActivity) follow(link);
        fix(svc);
        waitFor("the good", shows(detail, "补胎一次"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("补胎一次", detail.shareModel.title);
        // Because the good has no picture, the share data keeps the title but has no image URL.
        assertNull(detail.shareModel.imgUrl);
    }
}
