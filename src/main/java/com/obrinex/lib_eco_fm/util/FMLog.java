/*
 * Thin static wrappers over android.util.Log that put the whole library's debug and error lines
 * under one shared tag.
 */
package com.obrinex.lib_eco_fm.util;

import android.util.Log;

/**
 * 播放库的日志,统一使用 "FM" 标签
 */
public class FMLog {

    private static final String TAG = "FM";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
