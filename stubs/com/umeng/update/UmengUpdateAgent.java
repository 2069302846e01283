// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent), which is not served. There is
// no update server to ask: a check answers UpdateStatus.No (the running version is the newest) unless a
// test's own call (setTestUpdate) named a version newer than the running one, which a check answers with
// UpdateStatus.Yes, that version and its apk address. An automatic check limited to Wi-Fi answers
// UpdateStatus.NoneWifi off Wi-Fi (as the agent skips such a check). The answer goes to the listener on
// the main thread.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static boolean sUpdateOnlyWifi = true;
    private static UmengUpdateListener sListener;
    private static UpdateResponse sTestUpdate;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sUpdateOnlyWifi = onlyWifi;
    }

    /** Test entry: the newest version the update server knows and its apk address (null: none). */
    public static synchronized void setTestUpdate(String version, String apkPath) {
        sTestUpdate = null;
        if (version != null) {
            sTestUpdate = new UpdateResponse();
            sTestUpdate.version = version;
            sTestUpdate.path = apkPath;
        }
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Automatic check, limited by setUpdateOnlyWifi. */
    public static void update(Context context) {
        if (sUpdateOnlyWifi && !isWifi(context)) {
            check(UpdateStatus.NoneWifi, null);
        } else {
            forceUpdate(context);
        }
    }

    /** Check the user asked for, on any network. */
    public static void forceUpdate(Context context) {
        UpdateResponse update;
        synchronized (UmengUpdateAgent.class) {
            update = sTestUpdate;
        }
        boolean newer = update != null && isNewer(update.version, runningVersion(context));
        check(newer ? UpdateStatus.Yes : UpdateStatus.No, newer ? update : null);
    }

    private static void check(final int status, final UpdateResponse info) {
        final UmengUpdateListener listener = sListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(status, info);
                }
            });
        }
    }

    private static String runningVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares dotted version names number by number ("1.10" is newer than "1.9"). */
    private static boolean isNewer(String version, String running) {
        String[] a = version.split("\\."), b = (running == null ? "0" : running).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
