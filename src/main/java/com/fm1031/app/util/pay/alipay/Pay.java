/*
 * Starts payments through Alipay and WeChat Pay. For Alipay, readyAliPay fetches the merchant
 * configuration, signs an order string locally, runs the Alipay SDK on a new thread, and returns
 * the raw result through the caller's Handler. For WeChat, getWXchatKey must finish (signalled by
 * message 101) before payWX runs, because payWX reads the merchant id stored in
 * CityConstant.PARTNER_ID. payWX then asks the server for a prepay order and hands the signed
 * request to the WeChat app.
 */
package com.fm1031.app.util.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fm1031.app.config.Api;
import com.fm1031.app.config.CityConstant;
import com.fm1031.app.model.AliKey;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.PayModel;
import com.fm1031.app.util.pay.wxpay.WXPayHelper;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.util.request.VolleyJsonHolderRequest;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 支付。支付宝：取支付宝配置（RequestFactory.Shop.getAliKey），按订单拼出订单串并用 RSA 私钥签名，交给
 * 支付宝的 PayTask，把结果串作为 what=1 的消息发给 handler（用 Result 解析）。
 * 微信：getWXchatKey 取商户号存进 CityConstant.PARTNER_ID 后给 handler 发 101；payWX 向服务器要预支付单，
 * 交给微信，支付结果由微信的回调界面发 PayResultEvent。
 */
public class Pay {

    /**
     * These are the what codes sent to the caller's Handler; the Alipay message carries the result
     * string in obj.
     */
    public static final int MSG_ALIPAY_RESULT = 1;
    public static final int MSG_WX_KEY_READY = 101;

    // 微信配置是接口表里的 Api.WECHATKEY；预支付单的接口接口表里没有（PayModel.originType 只为它而设）
    static final String WX_CONFIG_URL = Api.WECHATKEY;
    static final String WX_PREPAY_URL = "http://api.app-server.example:81//Shop/WechatPrepay";
    /**
     * Embedded in the signed order string as notify_url.
     */
    static final String ALIPAY_NOTIFY_URL = "http://api.app-server.example:81//Shop/AlipayNotify";

    public static void readyAliPay(final Activity activity, final PayModel payModel, final Handler handler) {
        RequestFactory.Shop.getAliKey().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (!hull.isRequestSuccess()) {
                    ErrorHandlerFactory.typeJsonHolder().handleError(hull);
                    return;
                }
                JsonHolder<AliKey> json = hull.getParsedData();
                final String orderInfo;
                try {
                    // Any failure while building or signing, such as a malformed key, ends the
                    // flow with a toast and no payment attempt.
                    orderInfo = signedOrder(json.data, payModel);
                } catch (Exception e) {
                    Toast.makeText(activity, "支付信息有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on its
                // own thread and the result comes back through the Handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = new PayTask(activity).pay(orderInfo);
                        handler.obtainMessage(MSG_ALIPAY_RESULT, result).sendToTarget();
                    }
                }).start();
            }
        });
    }

    // 订单串：各项用 key="value" 以 & 连接，最后加上 RSA(SHA1) 签名
    static String signedOrder(AliKey key, PayModel payModel) throws Exception {
        // Without a title, the subject becomes "订单" followed by the order code; the same text is
        // used for both subject and body.
        String subject = payModel.orderTitle == null ? "订单" + payModel.orderCode : payModel.orderTitle;
        String order = "partner=\"" + key.partner + "\"&seller_id=\"" + key.seller + "\"&out_trade_no=\""
                + payModel.orderCode + "\"&subject=\"" + subject + "\"&body=\"" + subject
                + "\"&total_fee=\"" + payModel.sum + "\"&notify_url=\"" + ALIPAY_NOTIFY_URL
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        // The private key arrives Base64-encoded in PKCS#8 form and is decoded before signing.
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(key.rsa_private, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(privateKey);
        signature.update(order.getBytes("UTF-8"));
        // The Base64 signature has no line breaks and is URL-encoded, so characters such as + and
        // / survive inside the quoted value.
        String sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        // sign and sign_type are appended after signing, so the signature covers only the fields
        // before them.
        return order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
    }

    public static void getWXchatKey(final Context context, final Handler handler) {
        // setCheckDataNull(true) turns an empty data field into a failure, so the success branch
        // can read json.data directly.
        new VolleyJsonHolderRequest<JsonObject>(WX_CONFIG_URL,
                ParamBuilder.newInstance().putToken().putUserId().build(),
                new TypeToken<JsonHolder<JsonObject>>() {
                }).setCheckDataNull(true).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    JsonHolder<JsonObject> json = hull.getParsedData();
                    // Stored globally because payWX reads it later to fill PayReq.partnerId.
                    CityConstant.PARTNER_ID = json.data.get("partnerid").getAsString();
                    handler.sendEmptyMessage(MSG_WX_KEY_READY);
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(hull);
                }
            }
        });
    }

    public static void payWX(final Context context, PayModel payModel, Handler handler) {
        new VolleyJsonHolderRequest<JsonObject>(WX_PREPAY_URL,
                ParamBuilder.newInstance().putToken().putUserId()
                        .put("orderCode", payModel.orderCode)
                        .put("orderid", payModel.orderid)
                        .put("sum", payModel.sum)
                        .put("originType", payModel.originType).build(),
                new TypeToken<JsonHolder<JsonObject>>() {
                }).setCheckDataNull(true).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (!hull.isRequestSuccess()) {
                    ErrorHandlerFactory.typeJsonHolder().handleError(hull);
                    return;
                }
                // The prepay id, nonce, timestamp and signature all come from the server; only the
                // app id, the merchant id and the fixed package value are set here.
                JsonObject d = ((JsonHolder<JsonObject>) hull.getParsedData()).data;
                PayReq req = new PayReq();
                req.appId = CityConstant.APP_ID;
                req.partnerId = CityConstant.PARTNER_ID;
                req.prepayId = d.get("prepayid").getAsString();
                req.nonceStr = d.get("noncestr").getAsString();
                req.timeStamp = d.get("timestamp").getAsString();
                req.packageValue = "Sign=WXPay";
                req.sign = d.get("sign").getAsString();
                // A false result from sendPay is reported to the user as WeChat not being
                // installed.
                if (!WXPayHelper.getInstance(context).sendPay(req)) {
                    Toast.makeText(context, "你还没有安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
