/*
 * Turns stored coordinates into a short address (district, first road name, plus the "nearby"
 * string) through asynchronous AMap reverse geocoding, and caches it for five minutes in
 * curAddress and the KV store. requestAddress either asks LocationHelper for a fresh fix or goes
 * straight to searchAddress. The fix comes back as REQUESTION_LOCATION on the handler, which then
 * calls searchAddress. getAddress sends the query, and onRegeocodeSearched builds and stores the
 * result. The isRequest, hasLocation and isGeocoding flags gate re-entry along this path, and init
 * must run first because it creates the geocoder.
 */
package com.fm1031.app.util.locataion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.czfw.app.R;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;

import java.util.concurrent.TimeUnit;

import lx.af.manager.KV;

public class AddressHelper implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Single shared instance; getInstance keeps the Context of its first caller until destory
     * clears this field.
     */
    private static AddressHelper addressHelper;
    private GeocodeSearch geocoderSearch; // 地址解析服务
    private Context context;
    /**
     * Passed to LocationHelper as the request source and returned as msg.what once a fix arrives.
     */
    private final int REQUESTION_LOCATION = 1;

    /**
     * Set while a location or geocode request is in flight, so requestAddress returns at once;
     * cleared on message 203 or when a geocode result arrives.
     */
    private boolean isRequest = false; // 请求地址服务
    private boolean hasLocation = false; // 是否请求位置
    private boolean isGeocoding = false;// 正在搜索地址
    private String curAddress;

    public static final String ADDRESS = "address";

    private long addressTime = 0;                           // 上次获得地址的时间
    /**
     * Validity window of 300000 ms; with addressTime still 0, 0 + 300000 is below the current
     * time, so the first request always fetches.
     */
    private final long time_limit = TimeUnit.MINUTES.toMillis(5); // 地址信息有效时间(ms)

    public static final String TAG = AddressHelper.class.getSimpleName();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 203 only unblocks further requests, while REQUESTION_LOCATION marks the fix
            // as present and starts geocoding.
            switch (msg.what) {
                case 203:
                    isRequest = false;
                    break;
                case REQUESTION_LOCATION:
                    hasLocation = true;
                    searchAddress();
                    break;
            }
        }
    };

    private AddressHelper(Context c) {
        this.context = c;
    }

    /**
     * A later call with another Context still returns the first instance.
     */
    public static AddressHelper getInstance(Context c) {
        if (addressHelper == null) {
            addressHelper = new AddressHelper(c);
        }
        return addressHelper;
    }

    public void init() {
        Log.i(TAG, "---time_limit:" + time_limit);

        // Must run before any geocode, because getAddress calls geocoderSearch.
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        requestAddress();
    }

    public void destory() {
        handler = null;
        context = null;
        hasLocation = false;
        isGeocoding = false;
        curAddress = null;
        // Clearing the singleton makes the next getInstance build a fresh helper with a new
        // Context.
        addressHelper = null;
    }

    public void requestAddress() {
        if (isRequest)
            return;
        // 位置过期，需重新请求位置
        if (addressTime + time_limit < System.currentTimeMillis()) {
            hasLocation = false;
            isGeocoding = false;
        }
        if (!hasLocation) {
            requestLocationForAddress();
        } else {
            searchAddress();
        }
    }

    public String getCurAddress() {
        return curAddress;
    }

    private void requestLocationForAddress() {
        LocationHelper.quickRequestLocation(handler, REQUESTION_LOCATION);
        isRequest = true;
        // hasLocation turns true before the fix arrives, so a later requestAddress after isRequest
        // clears goes straight to searchAddress.
        hasLocation = true;
    }

    private void searchAddress() {
        // A non-empty address younger than five minutes is kept as is.
        if (!StringUtil.empty(curAddress)
                && addressTime + time_limit >= System.currentTimeMillis()) // 已有地址
            return;
        if (isGeocoding) // 正在获取地址
            return;
        isRequest = true;
        isGeocoding = true;
        getAddress();
    }

    /**
     * 请求逆地理编码
     */
    private void getAddress() {
        // Coordinates come from the values LocationUtil reads from KV, not from the fix object
        // itself.
        LatLonPoint latLonPoint = new LatLonPoint(
                LocationUtil.getLatitude(context),
                LocationUtil.getLongitude(context));
        // Search radius of 200 around the point.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                "autonavi");// 解析位置点得到像天安门这样的地址
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    // 这个是地址解析，我们这里用不到
    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    /**
     * rCode 0 is treated as success; any other code or an incomplete result only clears isRequest.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        // 得到逆地理编码异步查询结果
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                try {
                    RegeocodeAddress regeocodeAddress = result
                            .getRegeocodeAddress();
                    StringBuilder sb = new StringBuilder();
                    // 区县
                    sb.append(regeocodeAddress.getDistrict());
                    // 街
                    if (regeocodeAddress.getRoads().size() > 0) {
                        for (RegeocodeRoad toad : result
                                .getRegeocodeAddress().getRoads()) {
                            sb.append(toad.getName());
                            break;
                        }
                    }
                    sb.append(context.getString(R.string.nearby));
                    curAddress = sb.toString();

                    isGeocoding = false;
                    isRequest = false;

                    // Starts the five-minute window that searchAddress and requestAddress compare
                    // against.
                    addressTime = System.currentTimeMillis();

                    Log.e("----onRegeocodeSearched---", "---address:" + curAddress);
                    // Persists the address under the ADDRESS key so other code can read it from
                    // KV.
                    KV.put(ADDRESS, curAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isRequest = false;
            }
        } else {
            isRequest = false;
        }
    }
}
