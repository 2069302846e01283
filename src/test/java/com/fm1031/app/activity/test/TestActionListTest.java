/*
 * Exercises two entries of the developer entry list on the main screen. "debug http request" turns
 * on request logging, which is checked by firing a user-info request and finding it in the
 * "VolleyRequest" log. "print user token on logcat" writes one "devtest" line with the user's id,
 * short device number and token. Debug logging is switched off again in a finally block, because
 * the setting outlives the test.
 */
package com.fm1031.app.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.util.account.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import lx.af.request.VolleyBaseRequest;

public class TestActionListTest extends AppTestBase {

    /**
     * Entries are matched by the adapter item's toString(). An unknown title fails the test
     * instead of clicking nothing.
     */
    private static void click(ListView entries, String title) {
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (title.equals(entries.getAdapter().getItem(i).toString())) {
                shadowOf(entries).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void debugLogsRequestsAndPrintShowsTheUsersToken() {
        User user = login("13800000004", "secret4");
        MainActivity main = open(MainActivity.class, new Intent());
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        try {
            click(entries, "debug http request");
            assertEquals("enable debug request", ShadowToast.getTextOfLatestToast());
            // The request is sent with no callback; only its appearance in the log matters here.
            AccountManager.getInstance().getUserDetail(null);
            waitFor("the request in the log", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VolleyRequest")) {
                        if (item.msg.contains("User/info")) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } finally {
            // Runs even when the wait fails, so debug logging cannot stay on for later tests.
            VolleyBaseRequest.setDebug(false);
        }

        click(entries, "print user token on logcat");
        List<ShadowLog.LogItem> printed = ShadowLog.getLogsForTag("devtest");
        // Exactly one "devtest" line is expected, so the entry must print once per click.
        assertEquals(1, printed.size());
        String line = printed.get(0).msg;
        // The line must start with the user id, contain the short device number and end with the
        // current token. In between, its other fields are not checked.
        assertTrue(line, line.startsWith("userId: " + user.id + ", ")
                && line.contains("shortToken: " + AccountManager.getShortDevNum())
                && line.endsWith("token: " + AccountManager.getInstance().getToken()));
    }
}
