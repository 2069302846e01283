package com.fm1031.app.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示：type 为 "success"、"error"/"failed"、"info" 等，决定提示前的标记；longTime 为 true 时显示得久一些。
 */
public class ToastFactory {

    public static void toast(Context context, CharSequence msg, String type) {
        toast(context, msg, type, false);
    }

    public static void toast(Context context, int resId, String type) {
        toast(context, context.getString(resId), type, false);
    }

    public static void toast(Context context, int resId, String type, boolean longTime) {
        toast(context, context.getString(resId), type, longTime);
    }

    public static void toast(Context context, CharSequence msg, String type, boolean longTime) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        String mark = "";
        if ("success".equals(type)) {
            mark = "✔ ";
        } else if ("error".equals(type) || "failed".equals(type)) {
            mark = "✖ ";
        } else if ("info".equals(type)) {
            mark = "ⓘ ";
        }
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                mark + msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
