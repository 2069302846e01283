/*
 * Keeps one WeChat API handle for the whole process, registers it with the app id once, and
 * forwards payment requests to it.
 */
package com.fm1031.app.util.pay.wxpay;

import android.content.Context;

import com.fm1031.app.config.CityConstant;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 微信支付：向微信登记本应用，发起支付请求 */
public class WXPayHelper {

    private static WXPayHelper sInstance;
    private final IWXAPI mApi;

    private WXPayHelper(Context context) {
        // Uses the application context so the singleton does not keep the first caller's Activity
        // alive.
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        mApi.registerApp(CityConstant.APP_ID);
    }

    public static synchronized WXPayHelper getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (sInstance == null) sInstance = new WXPayHelper(context);
        return sInstance;
    }

    public boolean isWxInstall() {
        return mApi.isWXAppInstalled();
    }

    /** 交给微信支付；微信不在时返回 false */
    public boolean sendPay(PayReq req) {
        return mApi.sendReq(req);
    }
}
