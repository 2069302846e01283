/*
 * Stand-in for the lx.af app framework (not served): toasts shown from anywhere.
 */
package lx.af.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import lx.af.base.AppContext;

public final class AlertUtils {

    private AlertUtils() {
    }

    public static void toastShort(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
