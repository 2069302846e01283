/*
 * Receives the WeChat Pay result and turns it into a PayResultEvent on the default EventBus.
 * onCreate hands the launching intent to the SDK with this activity as the handler, and the SDK
 * reports the payment through onResp. The activity then finishes at once, since it has nothing to
 * show.
 */
package com.czfw.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fm1031.app.config.CityConstant;
import com.fm1031.app.event.PayResultEvent;
import com.fm1031.app.util.StringUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/** 微信支付的回调界面：微信支付完成后打开本界面，把结果作为 PayResultEvent 发出后关闭 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, CityConstant.APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new PayResultEvent(true));
        } else {
            // Any code other than ERR_OK counts as a failure; getRealStr chooses between the SDK's
            // errStr and the fixed failure text.
            EventBus.getDefault().post(new PayResultEvent(false, StringUtil.getRealStr(resp.errStr, "支付失败")));
        }
    }
}
