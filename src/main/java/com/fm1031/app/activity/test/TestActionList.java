/*
 * Keeps a static table of developer test actions. Each entry is built from a label and a Runnable.
 * One entry turns on request debugging; the other logs the current account identifiers. Both
 * confirm with a short toast.
 */
package com.fm1031.app.activity.test;

import android.util.Log;

import com.fm1031.app.util.account.AccountManager;

import lx.af.request.VolleyBaseRequest;
import lx.af.utils.AlertUtils;

/**
 * 功能测试类
 */
public class TestActionList {

    /**
     * The array is public and non-final, so callers can read or replace it. Nothing happens until
     * something invokes an entry's Runnable.
     */
    public static TestAction ARR[] = new TestAction[]{

            new TestAction("debug http request", new Runnable() {
                @Override
                public void run() {
                    // The setter is static, so this turns on debug mode for every request in the
                    // process. Nothing in this table turns it back off.
                    VolleyBaseRequest.setDebug( true );
                    AlertUtils.toastShort("enable debug request");
                }
            }),

            new TestAction("print user token on logcat", new Runnable() {
                @Override
                public void run() {

                    int userId                                            = AccountManager.getInstance().getUserId();
                    String token                                   = AccountManager.getInstance().getToken();
                    String shortToken                                   = AccountManager.getShortDevNum();

                    // The output is written under the tag devtest, so filter logcat by that tag to
                    // find it.
                    Log.d("devtest", "userId: " + userId + ", shortToken: " + shortToken + "token: " + token);
                    AlertUtils.toastShort("print user token on logcat");
                }
            }),

    };

}
