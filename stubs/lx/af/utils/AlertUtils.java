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

    /** Shows the toast at once on the main thread; from another thread it is posted there. */
    public static void toastShort(final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
