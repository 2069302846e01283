/*
 * Reads the last saved latitude and longitude from KV, falling back to fixed defaults when none
 * are stored.
 */
package com.fm1031.app.util.locataion;

import android.content.Context;

import lx.af.manager.KV;

public class LocationUtil {
    public static float getLatitude(Context context) {
        return KV.getFloat("lat", 30.26139f);
    }

    public static float getLongitude(Context context) {
        return KV.getFloat("lon", 120.1719f);
    }
}
