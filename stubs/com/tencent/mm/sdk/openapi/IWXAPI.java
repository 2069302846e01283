// Stand-in for the old WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), which is not served.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; false if WeChat is not there to take it. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started the app's wxapi activity. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
