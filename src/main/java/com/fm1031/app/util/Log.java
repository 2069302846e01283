package com.fm1031.app.util;

/**
 * 日志：转给 android.util.Log，调试开关关闭时不输出
 */
public class Log {

    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.e(tag, msg, tr);
    }
}
