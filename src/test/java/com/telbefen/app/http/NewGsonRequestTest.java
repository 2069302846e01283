/*
 * Checks that once the backend has expired a logged-in user's tokens, a user-info request still
 * reaches the success listener as a holder with state 300, code 310 and no data, and that the
 * account manager then ends up with a token different from the one it had before.
 */
package com.telbefen.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.czfw.app.AppTestBase;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.model.UserDetailInfo;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.SessionTest;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class NewGsonRequestTest extends AppTestBase {

    @Test
    public void anExpiredSessionIsAnsweredAsATimeoutAndRefreshesTheToken() throws Exception {
        SessionTest.restart(); // no forced login of an earlier test within the last second
        User user = login("13800000005", "secret5");
        // Kept before the expiry so the last wait can tell a replaced token from this one.
        final String old = AccountManager.getInstance().getToken();
        backend.sessions.expireTokens(user.id);

        final AtomicReference<JsonHolder<UserDetailInfo>> answer = new AtomicReference<>();
        AHttp.getRequestQueue().add(new NewGsonRequest<JsonHolder<UserDetailInfo>>(1,
                "http://api.app-server.example:81//User/info", new TypeToken<JsonHolder<UserDetailInfo>>() {},
                new Response.Listener<JsonHolder<UserDetailInfo>>() {
                    @Override
                    public void onResponse(JsonHolder<UserDetailInfo> response) {
                        answer.set(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error callback is not expected here; the assertion error carries the
                        // VolleyError for the report.
                        throw new AssertionError(error);
                    }
                }, AHttpParams.getInstance()));
        // The answer arrives asynchronously, so the test waits for the listener to store it before
        // asserting.
        waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.get() != null;
            }
        });
        assertEquals(300, answer.get().state);
        assertEquals(310, answer.get().code);
        assertNull(answer.get().data);
        // The token may change only after the answer has been delivered, so it gets its own wait
        // rather than a direct check.
        waitFor("a new token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !old.equals(AccountManager.getInstance().getToken());
            }
        });
    }
}
