/*
 * Static helpers that all end in the four-argument Context overload. That overload drops empty
 * messages, prefixes a mark chosen by type, and shows a short or long Android toast. The
 * resource-id overloads resolve the string first, and the Fragment overloads use the fragment's
 * activity.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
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

    /** 在 Fragment 里提示；Fragment 不在界面上时不提示 */
    public static void toast(Fragment fragment, CharSequence msg, String type) {
        if (fragment.getActivity() != null) {
            toast(fragment.getActivity(), msg, type, false);
        }
    }

    public static void toast(Fragment fragment, int resId, String type) {
        if (fragment.getActivity() != null) {
            toast(fragment.getActivity(), resId, type, false);
        }
    }

    public static void toast(Context context, CharSequence msg, String type, boolean longTime) {
        // A null context or an empty message shows nothing.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        String mark = "";
        // The literal is compared against type, so a null or unknown type just means no mark.
        if ("success".equals(type)) {
            mark = "✔ ";
        } else if ("error".equals(type) || "failed".equals(type)) {
            mark = "✖ ";
        } else if ("info".equals(type)) {
            mark = "ⓘ ";
        }
        // The application context is used when available so the toast does not hold a reference to
        // an activity.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                mark + msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
