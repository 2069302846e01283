/*
 * Tests the login session kept by AccountManager. It covers login and logout and their effect on
 * the IM client's user, and restoring a session after a simulated restart. It also covers
 * refreshing an expired token, and refused logins with their error codes. restart() replaces the
 * singleton through reflection and calls init again, so only saved state survives. userDetail()
 * and loginFails() turn the asynchronous callbacks into a value the tests can assert on. Both wait
 * until a callback has stored a result.
 */
package com.fm1031.app.util.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.czfw.app.AppTestBase;
import com.fm1031.app.model.User;
import com.obrinex.lib_eco_im.client.IM;
import com.telbefen.app.http.UrlProduce;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import lx.af.request.DataHull;

public class SessionTest extends AppTestBase {

    /** the app started again: a new AccountManager that knows only what was saved, initialised as BaseApp does */
    public static void restart() throws Exception {
        // The constructor is not public, and sInstance is a static field, so both are reached
        // through reflection.
        Constructor<AccountManager> c = AccountManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        Field f = AccountManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, c.newInstance());
        // init runs on the fresh instance, which then reloads whatever the previous one saved.
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    /** the status the user detail request ends with (0 on success) */
    private static int userDetail() {
        // -1 means no callback yet. The wait ends at the first callback that stores a value of 0
        // or more.
        final AtomicInteger status = new AtomicInteger(-1);
        AccountManager.getInstance().getUserDetail(new UserCallback() {
            @Override
            public void onSuccess(User user) {
                status.set(DataHull.STATUS_SUCCESS);
            }

            @Override
            public void onFail(int errorType, DataHull hull) {
                // A failure reports the status carried in the response hull, such as 604 for an
                // expired token.
                status.set(hull.getStatus());
            }
        });
        waitFor("user detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.get() >= 0;
            }
        });
        return status.get();
    }

    @Test
    public void loginKeepsTheUserAndLogoutClearsIt() throws Exception {
        User user = login("13800000001", "secret1");
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(user.id, AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().getToken().length() > 0);
        // Logging in must also hand the same user id to the IM client.
        assertEquals(user.id, IM.getInstance().getUser().getId());

        AccountManager.getInstance().logout();
        assertFalse(AccountManager.getInstance().isLogin());
        assertNull(AccountManager.getInstance().getToken());
        assertNull(IM.getInstance().getUser());
        // After logout and a restart, nothing saved may bring the session back.
        restart();
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void theAppStartedAgainRestoresTheSession() throws Exception {
        User user = login("13800000002", "secret2");
        String token = AccountManager.getInstance().getToken();

        restart();
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(user.id, AccountManager.getInstance().getUserId());
        assertEquals(token, AccountManager.getInstance().getToken());
        // The restored token must be accepted by the backend for a real request.
        assertEquals(DataHull.STATUS_SUCCESS, userDetail());
        String url = UrlProduce.getUrl("http://api.example:81/page?a=1");
        // UrlProduce must append the user id and token to a URL while keeping the query it already
        // had.
        assertTrue(url, url.contains("uid=" + user.id) && url.contains("token=" + token) && url.contains("a=1"));
    }

    @Test
    public void anExpiredSessionRefreshesTheTokenForTheNextRequest() throws Exception {
        restart(); // no forced login of an earlier test within the last second
        User user = login("13800000003", "secret3");
        final String old = AccountManager.getInstance().getToken();
        backend.sessions.expireTokens(user.id);

        // The first request after expiry fails with status 604, which is expected to start a token
        // refresh.
        assertEquals(604, userDetail());
        waitFor("a new token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !old.equals(AccountManager.getInstance().getToken());
            }
        });
        // After the refresh, the same request succeeds with the new token.
        assertEquals(DataHull.STATUS_SUCCESS, userDetail());
    }

    @Test
    public void loginIsRefusedWithoutNameOrPasswordOrWithAWrongOne() {
        backend.sessions.addUser("13800000006", "secret6");
        // Each missing or wrong field has its own code: 1001 for an empty name, 1003 for an empty
        // password, 1004 for a wrong password.
        assertEquals(1001, loginFails("", "secret6"));
        assertEquals(1003, loginFails("13800000006", ""));
        assertEquals(1004, loginFails("13800000006", "wrong"));
        assertFalse(AccountManager.getInstance().isLogin());
    }

    private static int loginFails(String name, String password) {
        // Starts at 0, so the wait ends at the first failure callback that stores a non-zero error
        // type.
        final AtomicInteger error = new AtomicInteger();
        AccountManager.getInstance().login(name, password, new UserCallback() {
            @Override
            public void onSuccess(User user) {
                // A successful login fails the test at once instead of waiting for a refusal.
                throw new AssertionError("logged in");
            }

            @Override
            public void onFail(int errorType, DataHull hull) {
                error.set(errorType);
            }
        });
        waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.get() != 0;
            }
        });
        return error.get();
    }
}
