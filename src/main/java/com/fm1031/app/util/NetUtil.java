package com.fm1031.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 没有网络时提示 msg（为 null 时用默认文字） */
    public static boolean isConnected(Context context, String msg) {
        boolean connected = isConnected(context);
        if (!connected) {
            Toast.makeText(context, msg == null ? "网络不可用，请检查网络设置" : msg, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static boolean checkIsWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
