/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which is not served. There is no Alipay
 * here: pay() answers at once that the user did not pay (resultStatus 6001, cancelled), unless a test's own
 * call (setTestResult) set another answer string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String sTestResult;

    public PayTask(Activity activity) {
    }

    /** Test entry: the answer string pay() gives (null: unpaid). */
    public static synchronized void setTestResult(String result) {
        sTestResult = result;
    }

    /** Answers the payment result string for the signed order string. */
    public synchronized String pay(String orderInfo) {
        synchronized (PayTask.class) {
            return sTestResult != null ? sTestResult : UNPAID;
        }
    }
}
