package com.czfw.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fm1031.app.model.User;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import lx.af.manager.KV;
import lx.af.request.DataHull;
import standin.backend.Backend;

/**
 * Test helper for the jobs: the backend stand-in runs for each test (the app reaches it through the
 * JVM's proxy setting); requests finish on Volley's threads, so tests wait for what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        resetIm();
        resetRequestQueues();
        backend = Backend.startWithProxy();
        // BaseApp asks for the short device number when it starts, before this test's backend is up; until
        // the app has it, AHttpParams sends a null shortToken and Volley drops the request. The number held in
        // memory may be an earlier test's, which asks for nothing, so it is cleared and asked for again until
        // this test's store holds one.
        final Field number = AccountManager.class.getDeclaredField("sShortDevNum");
        number.setAccessible(true);
        final long[] asked = {0};
        waitFor("the short device number", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (KV.getString("account_pref_short_dev_num", null) != null) { // Consts.PREF_SHORT_DEV_NUM
                    return true;
                }
                if (System.currentTimeMillis() - asked[0] > 2000) {
                    asked[0] = System.currentTimeMillis();
                    number.set(null, null);
                    AccountManager.getShortDevNum();
                }
                return false;
            }
        });
    }

    /** the IM library keeps the process's Application, database and socket in singletons; each test has its own */
    private static void resetIm() throws Exception {
        OpenHelperManager.setHelper(null);
        String lib = "com.obrinex.lib_eco_im.";
        for (String name : new String[]{"client.IM.sInstance", "core.SocketManager.sInstance",
                "client.data.IMUiConversationManager.sInstance", "client.data.IMUserProvider.sInstance",
                "client.data.DBPrivateMessageDaoWrapper.instance", "client.data.DBHelper.sInstance"}) {
            int dot = name.lastIndexOf('.');
            Field f = Class.forName(lib + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            f.setAccessible(true);
            f.set(null, null);
        }
        Field receivers = Class.forName(lib + "client.IM").getDeclaredField("sReceivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(null)).clear();
    }

    /**
     * The request queues are static and outlive a test, but Robolectric drops the main-thread deliveries a
     * test leaves pending; Volley then holds a finished request as in flight and parks every later request
     * with the same cache key behind it. Each test starts with new queues.
     */
    private static void resetRequestQueues() throws Exception {
        for (Class<?> c : new Class<?>[]{com.zm.telbefen.AHttp.class, lx.af.request.VolleyBaseRequest.class}) {
            Field f = c.getDeclaredField("sQueue");
            f.setAccessible(true);
            Object queue = f.get(null);
            if (queue != null) {
                ((com.android.volley.RequestQueue) queue).stop();
                f.set(null, null);
            }
        }
    }

    @After
    public void stopBackend() throws Exception {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().logout();
        }
        backend.stop();
        // the topic message store's singletons hold this test's database, which Robolectric closes; the next
        // test's BaseApp starts the store again
        for (String name : new String[]{"DBTopicMessageDao", "DBHelper"}) {
            Field f = Class.forName("com.fm1031.app.util.MessageManager." + name).getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field wx = com.fm1031.app.util.pay.wxpay.WXPayHelper.class.getDeclaredField("sInstance"); // holds this app
        wx.setAccessible(true);
        wx.set(null, null);
    }

    /** runs the main looper until the condition holds, failing after 30 seconds (a busy machine is slow) */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** a user the stand-in has registered (registered now when new), logged in through AccountManager as the Login screen does */
    protected User login(String mobile, String password) {
        boolean known = false;
        for (standin.backend.SessionApi.Account a : backend.sessions.users()) {
            known |= mobile.equals(a.mobile);
        }
        if (!known) {
            backend.sessions.addUser(mobile, password);
        }
        final AtomicReference<User> result = new AtomicReference<>();
        AccountManager.getInstance().login(mobile, password, new UserCallback() {
            @Override
            public void onSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onFail(int errorType, DataHull hull) {
                throw new AssertionError("login failed: " + errorType + " " + hull);
            }
        });
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    /** starts the activity the way the app started it: the intent the previous screen sent */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** the activity the given one started last, opened with that intent */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from.getClass().getSimpleName(), next != null);
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** every text the view tree shows, one per line */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
