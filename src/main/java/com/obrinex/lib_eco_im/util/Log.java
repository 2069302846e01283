/*
 * Sends every message to android.util.Log under one fixed tag. The forms that take a tag put it at
 * the start of the message as "tag: msg" instead.
 */
package com.obrinex.lib_eco_im.util;

/** IM 库日志, 统一 tag. */
public final class Log {
    private static final String TAG = "eco_im";

    private Log() {}

    public static void d(String msg) { android.util.Log.d(TAG, msg); }

    public static void d(String tag, String msg) { android.util.Log.d(TAG, tag + ": " + msg); }

    public static void w(String msg) { android.util.Log.w(TAG, msg); }

    public static void w(String tag, String msg) { android.util.Log.w(TAG, tag + ": " + msg); }

    public static void w(String msg, Throwable e) { android.util.Log.w(TAG, msg, e); }

    public static void e(String msg, Throwable e) { android.util.Log.e(TAG, msg, e); }

    public static void e(String tag, String msg, Throwable e) { android.util.Log.e(TAG, tag + ": " + msg, e); }
}
