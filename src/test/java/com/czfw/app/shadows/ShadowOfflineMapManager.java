package com.czfw.app.shadows;

import android.content.Context;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap's offline-map manager without AMap's servers: the provinces and cities are the ones the test
 * builds, a city's state says whether it is downloading or downloaded, downloadByCityName and remove are
 * recorded, and the test feeds download progress to the listener of the manager made last (the screen on
 * top), as AMap would.
 */
@Implements(value = OfflineMapManager.class, isInAndroidSdk = false)
public class ShadowOfflineMapManager {

    public static ArrayList<OfflineMapProvince> provinces = new ArrayList<>();
    public static final List<String> downloads = new ArrayList<>();
    public static final List<String> removed = new ArrayList<>();
    public static OfflineMapManager.OfflineMapDownloadListener listener;

    /** AMap's list, as the test builds it, and nothing recorded */
    public static void reset(OfflineMapProvince... built) {
        provinces = new ArrayList<>(java.util.Arrays.asList(built));
        downloads.clear();
        removed.clear();
        listener = null;
    }

    @Implementation
    protected void __constructor__(Context context, OfflineMapManager.OfflineMapDownloadListener listener) {
        ShadowOfflineMapManager.listener = listener;
    }

    @Implementation
    protected ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return provinces;
    }

    @Implementation
    protected void downloadByCityName(String name) throws AMapException {
        OfflineMapCity city = city(name);
        if (city == null) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        downloads.add(name);
        city.setState(OfflineMapStatus.WAITING);
    }

    @Implementation
    protected void remove(String name) {
        removed.add(name);
        OfflineMapCity city = city(name);
        if (city != null) {
            city.setState(OfflineMapStatus.CHECKUPDATES);
            city.setCompleteCode(0);
        }
    }

    /** started and not finished */
    @Implementation
    protected ArrayList<OfflineMapCity> getDownloadingCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        for (OfflineMapCity c : cities()) {
            if (c.getState() != OfflineMapStatus.SUCCESS && c.getState() != OfflineMapStatus.CHECKUPDATES) {
                list.add(c);
            }
        }
        return list;
    }

    @Implementation
    protected ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        for (OfflineMapCity c : cities()) {
            if (c.getState() == OfflineMapStatus.SUCCESS) {
                list.add(c);
            }
        }
        return list;
    }

    /** AMap would ask its servers for a newer version of a downloaded city; there is none here */
    @Implementation
    protected void updateOfflineCityByName(String name) {
    }

    private static List<OfflineMapCity> cities() {
        List<OfflineMapCity> all = new ArrayList<>();
        for (OfflineMapProvince p : provinces) {
            all.addAll(p.getCityList());
        }
        return all;
    }

    private static OfflineMapCity city(String name) {
        for (OfflineMapCity c : cities()) {
            if (c.getCity().equals(name)) {
                return c;
            }
        }
        return null;
    }
}
