// Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which is not
// served. There is no WeChat app here: isWXAppInstalled answers false and sendReq sends nothing. Only a
// test's own call (setTestWXAppInstalled) puts a stand-in WeChat in place; it answers a payment request
// the way WeChat does, by starting <package>.wxapi.WXPayEntryActivity with the answer, and the answer
// is unpaid (ERR_USER_CANCEL) unless the test set another with setTestPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    private static final String EXTRA_PREPAY_ID = "wx_stand_in_prepay_id";
    private static final String EXTRA_EXT_DATA = "wx_stand_in_ext_data";
    private static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";

    private static boolean sInstalled = false;
    private static int sPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static void setTestWXAppInstalled(boolean installed) {
        sInstalled = installed;
    }

    public static void setTestPayResult(int errCode) {
        sPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return sInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return sInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return sInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!sInstalled || !(req instanceof PayReq)) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, sPayResult);
                intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
                intent.putExtra(EXTRA_EXT_DATA, pay.extData);
                intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
