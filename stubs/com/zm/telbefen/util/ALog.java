/*
 * Stand-in for the com.zm.telbefen HTTP helper's log (not served): writes to Android's log.
 */
package com.zm.telbefen.util;

import android.util.Log;

public class ALog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
