/*
 * Collects request parameters as strings in a map, skipping null values, with helpers that add the
 * current user's id, token and city, the device location, and device details. Calls chain, and
 * build returns the map the builder keeps filling rather than a copy, so puts made after build
 * still change it.
 */
package com.fm1031.app.util.request;

import android.os.Build;

import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.locataion.LocationUtil;

import java.util.HashMap;
import java.util.Map;

import lx.af.utils.SystemUtils;

/**
 * 请求参数的构造器。值为 null 的参数不放入。
 */
public class ParamBuilder {

    private final Map<String, String> mParams;

    private ParamBuilder(Map<String, String> params) {
        mParams = params;
    }

    public static ParamBuilder newInstance() {
        return new ParamBuilder(new HashMap<String, String>());
    }

    /** the caller's values, those still null (e.g. an address not known yet) left out as put() leaves them */
    public static ParamBuilder newInstance(Map<String, String> params) {
        ParamBuilder b = newInstance();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.put(e.getKey(), e.getValue());
            }
        }
        return b;
    }

    public ParamBuilder put(String key, Object value) {
        if (value != null) {
            // Values become strings through String.valueOf, so 12.5 becomes "12.5"; a key put
            // twice keeps the later value.
            mParams.put(key, String.valueOf(value));
        }
        return this;
    }

    /** 值转成 JSON 放入 */
    public ParamBuilder putJson(String key, Object value) {
        if (value != null) {
            // The whole object is serialized with Gson, so a list of the ids 1 and 2 becomes
            // "[1,2]".
            mParams.put(key, GsonUtil.objectToJson(value));
        }
        return this;
    }

    public ParamBuilder putUserId() {
        return put("userId", AccountManager.getInstance().getUserId());
    }

    /** 未登录时没有 token */
    public ParamBuilder putToken() {
        return put("token", AccountManager.getInstance().getToken());
    }

    public ParamBuilder putUserCityCode() {
        return put("cityCode", AccountManager.getInstance().getCityCode());
    }

    public ParamBuilder putLocation() {
        // Latitude and longitude are null-checked separately, so one can be present without the
        // other.
        put("lat", LocationUtil.getLatitude(BaseApp.mApp));
        return put("lng", LocationUtil.getLongitude(BaseApp.mApp));
    }

    public ParamBuilder putDeviceInfo() {
        put("deviceNumber", AccountManager.getDeviceUUID());
        put("deviceType", "android");
        put("deviceModel", Build.MODEL);
        put("osVersion", Build.VERSION.RELEASE);
        return put("appVersion", SystemUtils.getAppVersionCode());
    }

    /** 注册来源的客户端 */
    public ParamBuilder putRegClient() {
        return put("regClient", "android");
    }

    public Map<String, String> build() {
        return mParams;
    }
}
