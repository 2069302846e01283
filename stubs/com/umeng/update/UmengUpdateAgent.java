// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent), which is not served. There is
// no update server to ask, so the running version is the newest: a check answers UpdateStatus.No, or
// UpdateStatus.NoneWifi when checks are limited to Wi-Fi and the device is not on Wi-Fi (as the agent
// skips such a check). The answer goes to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static boolean sUpdateOnlyWifi = true;
    private static UmengUpdateListener sListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sUpdateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Automatic check, limited by setUpdateOnlyWifi. */
    public static void update(Context context) {
        check(sUpdateOnlyWifi && !isWifi(context) ? UpdateStatus.NoneWifi : UpdateStatus.No);
    }

    /** Check the user asked for, on any network. */
    public static void forceUpdate(Context context) {
        check(UpdateStatus.No);
    }

    private static void check(final int status) {
        final UmengUpdateListener listener = sListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(status);
                }
            });
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
