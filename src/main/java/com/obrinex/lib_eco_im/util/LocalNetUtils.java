/*
 * Reports whether an active network exists and is connected, using the Application held by IM; no
 * active network gives false.
 */
package com.obrinex.lib_eco_im.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrinex.lib_eco_im.client.IM;

public final class LocalNetUtils {
    private LocalNetUtils() {}

    /** 当前是否有可用网络. */
    public static boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) IM.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
