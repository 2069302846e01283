/*
 * Shows a pending order read from the host activity's Intent extras and starts its payment through
 * Alipay or WeChat when the commit button is tapped. A tap builds a PayModel from the stored order
 * fields. It asks the server through checkOrder to accept the order code with the address and
 * remark, and only on success hands off to the Pay helpers with mHandler as the callback. mHandler
 * turns Alipay results into PayResultEvent posts on EventBus, which this fragment receives in
 * onEventMainThread to open the order list or show an error. EventBus registration in initData is
 * paired with unregistering in onDestroy.
 */
package com.fm1031.app.activity.good;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.AFragment;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.config.CityConstant;
import com.fm1031.app.event.PayResultEvent;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.PayModel;
import com.fm1031.app.model.User;
import com.fm1031.app.model.WechatKey;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.pay.alipay.Pay;
import com.fm1031.app.util.pay.alipay.Result;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.tencent.mm.sdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import lx.af.manager.ActivityTaskManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 功能描述：确认订单 Fragment
 *
 */
public class ConfirmOrderFragment extends AFragment implements View.OnClickListener {
    public static final String TAG = "ConfirmOrderFragment";
    private Button commitOrderBtn;   //提交确认新建的订单按钮
    private TextView goodNameTv;     //商品名称文本
    private TextView goodPriceTv;    //商品价格文本
    private TextView goodCountTv;    //商品总价文本
    private EditText goodNumEt;     //商品数量
    private EditText addressEt,remarkEt; //商品地址/收货人电话/备注
   private String outTradeNo; //商户订单号
    private TextView zfbPayRb, wxPayRb;
    private RelativeLayout zfbRL, wxRL;
    public LoadingDialog postDataPgb;
    /**
     * Defaults to 1, but getIntentDateFm replaces it with the parsed "num" extra.
     */
    private int num = 1;        //商品数量
    private Context context;
    private PayModel paymodel; //支付信息的模型
    /**
     * Read once when the fragment is constructed; getDate takes its id for every payment attempt.
     */
    private User mobileUser = AccountManager.getInstance().getUser(); //移动用户
    private String orderTitle, orderPrice,orderid;
    /**
     * Total from the "sum" extra; Alipay receives it as yuan text and WeChat as an integer count
     * of hundredths.
     */
    private float sum;
    private IWXAPI api;  //微信支付API
    private WechatKey wechatKey;
    /**
     * These codes double as payType values and, for ZFB_PAY, as the Message.what that mHandler
     * treats as an Alipay result.
     */
    private static final int ZFB_PAY = 1;
    private static final int WX_PAY = 2;
    /**
     * Starts on Alipay; the two row listeners switch it, and the commit button passes it to
     * getDate.
     */
    private int payType = ZFB_PAY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.v3_commit_order_fv, container, false);
        context = getActivity();
        obtainView(view);
        // Must run after obtainView, since it writes into the views found there.
        getIntentDateFm();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void obtainView(View v) {
        super.obtainView(v);
        commitOrderBtn = (Button) v.findViewById(R.id.vco_commit_btn);
        goodNameTv = (TextView) v.findViewById(R.id.vco_name_tv);
        goodPriceTv = (TextView) v.findViewById(R.id.vco_unit_price_tv);
        goodNumEt = (EditText) v.findViewById(R.id.vco_num_et);
        goodCountTv = (TextView) v.findViewById(R.id.vco_total_price_tv);
        commitOrderBtn.setOnClickListener(this);
        zfbRL = (RelativeLayout) v.findViewById(R.id.vco_zfb_rl);
        wxRL = (RelativeLayout) v.findViewById(R.id.vco_wx_rl);
        zfbPayRb = (TextView) v.findViewById(R.id.vco_zfb_rb);
        wxPayRb = (TextView) v.findViewById(R.id.vco_wx_icon_rb);
        addressEt = (EditText) v.findViewById(R.id.tv_good_rev_address);
        remarkEt = (EditText) v.findViewById(R.id.tv_order_remark);

        //支付方式点击切换监听
        zfbRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = ZFB_PAY;
                wxPayRb.setBackgroundResource(R.drawable.vco_zf_norb_bg);
                zfbPayRb.setBackgroundResource(R.drawable.vco_zf_yesrb_bg);
            }
        });
        wxRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = WX_PAY;
                wxPayRb.setBackgroundResource(R.drawable.vco_zf_yesrb_bg);
                zfbPayRb.setBackgroundResource(R.drawable.vco_zf_norb_bg);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The isRegistered check keeps a repeated initData from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Shown on commit and dismissed on server rejection, on any PayResultEvent, or in
        // onDestroy.
        postDataPgb = new LoadingDialog(getActivity());
        postDataPgb.setCanceledOnTouchOutside(false);
        postDataPgb.setLoadText(R.string.aheady_pbg_post_save);//设置提示文本
    }

    /**
     * 获取Intent携带过来的商品数据
     */
    public void getIntentDateFm() {
        Intent intent = getActivity().getIntent();
        // All extras are strings, and num and sum are parsed with valueOf, which throws on null or
        // non-numeric text. Because there is one try block, a failure skips every later step: a
        // missing "num" leaves sum and outTradeNo unset and none of the views filled.
        try {
            orderid = intent.getStringExtra("orderid");

            orderTitle = intent.getStringExtra("orderTitle");
            orderPrice = intent.getStringExtra("orderPrice");
            num = Integer.valueOf(intent.getStringExtra("num"));
            sum = Float.valueOf(intent.getStringExtra("sum"));
            outTradeNo = intent.getStringExtra("outTradeNo");

            goodNameTv.setText(orderTitle);
            goodPriceTv.setText(orderPrice + "元");
            // Uses float text, e.g. 12.5 shows as "12.5元" and 10 as "10.0元".
            goodCountTv.setText(sum + "元");
            goodNumEt.setText(num + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现确认订单按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vco_commit_btn: {
                postDataPgb.show();//显示提示框
                // The button is disabled for 5 seconds to stop repeated taps from sending several
                // requests; it comes back on a timer, not when the request ends.
                commitOrderBtn.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commitOrderBtn.setClickable(true);//设置为可点击，
                    }
                }, 5000);
                getDate(payType);//从服务器获取支付信息
                break;
            }
        }
    }


    /**
     * paytype:1-->支付宝, 2-->微信
     *
     * @param type
     */
    public void initGetDate(final int type) {
        // Empty fields are sent as empty strings, never null.
        String myaddress="";
        if(!TextUtils.isEmpty(addressEt.getText())){
            myaddress=addressEt.getText().toString();
        }
        String note="";
        if(!TextUtils.isEmpty(remarkEt.getText())){
            note=remarkEt.getText().toString();
        }

        // Relies on getDate having built paymodel first; the callback reads paymodel and mHandler
        // again when the server answers.
        RequestFactory.Shop.checkOrder(paymodel.orderCode,myaddress,note).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                if(d.isRequestSuccess()){
                    if (type == ZFB_PAY) {
                        BaseActivity activity = (BaseActivity)getActivity();
                        // After the fragment detaches, getActivity returns null and the Alipay
                        // step is skipped.
                        if(activity!=null){
                            Pay.readyAliPay(activity, paymodel, mHandler);
                        }
                    } else if (type == WX_PAY) {
                        // With an empty CityConstant.PARTNER_ID, the WeChat keys are fetched first
                        // through getWXchatKey; otherwise payment starts directly.
                        if (StringUtil.emptyAll(CityConstant.PARTNER_ID)) {
                            Pay.getWXchatKey(context, mHandler);
                        } else {
                            Pay.payWX(context, paymodel, mHandler);
                        }
                    }
                }else{
                    // On rejection the dialog closes and the server's msg is shown, or 订单已过期 when
                    // the response has none.
                    postDataPgb.dismiss();
                    JsonHolder<String> jsonHolder = (JsonHolder<String>)d.getParsedData();
                    String s="订单已过期";
                    if(jsonHolder!=null&&!StringUtil.empty(jsonHolder.msg)) {
                        s= jsonHolder.msg;
                    }
                    ToastFactory.toast(ConfirmOrderFragment.this,s,"error");
                }
            }
        });




    }

    /**
     * 功能描述：获取支付数据
     */
    public void getDate(int type) {

        // A fresh PayModel on each tap, so nothing from an earlier attempt carries over.
        paymodel = new PayModel();
        paymodel.userId = mobileUser.id;
        paymodel.orderTitle = orderTitle;
        paymodel.orderPrice = orderPrice;
        paymodel.num = num;
        paymodel.orderid = orderid;

        if (type == ZFB_PAY) {
            // Alipay gets the float total as text, e.g. 12.5 becomes "12.5".
            paymodel.sum = sum + "";
            paymodel.orderCode = outTradeNo;
            initGetDate(1);
        } else if (type == WX_PAY) {
            // WeChat gets the total in hundredths as an integer string, built from the price's
            // decimal text so that 9.9 gives "990" (the float itself is a little under 9.9).
            BigDecimal orderPriceAdd=new BigDecimal(String.valueOf(sum));
            BigDecimal orderNumAdd=new BigDecimal(100);
            // The int cast drops anything below one hundredth, e.g. a sum of 0.125 gives 12.5 and
            // then "12".
            paymodel.sum = (int)orderPriceAdd.multiply(orderNumAdd).floatValue()+"";
            paymodel.orderCode = outTradeNo;
            initGetDate(2);
        }
    }



    /**
     * The Handler binds to the thread that constructs the fragment; ConfirmOrderActivity
     * constructs it in onCreate, so messages are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message's obj is parsed as a Result before the switch, whatever its what code.
            Result result = new Result((String) msg.obj);
            String resultCode = result.resultStatus;
            switch (msg.what) {
                //支付宝走这个支付结果的
                case ZFB_PAY: {
                    //获得支付宝支付信息，显示付费成功或失败
                    //resultCode = 9000 ,则代表支付成功
                    if (resultCode != null && resultCode.equals("9000")) {
                        EventBus.getDefault().post(new PayResultEvent(true));
                    } else {
                        //判断resultStatus 为非“9000”则代表可能支付失败
                        //“8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
                        //最终交易是否成功以服务端异步通知为准（小概率状态）
                        String errorstr = StringUtil.getRealStr(Result.memo, "购买失败");
                        EventBus.getDefault().post(new PayResultEvent(false, errorstr));
                    }
                    break;
                }
                // 微信
                case 101: {
                    // Code 101 starts the WeChat payment with the stored paymodel and the same
                    // handler.
                    Pay.payWX(context, paymodel, mHandler);
                    break;
                }
                default:
                    break;
            }

        }
    };


    //EventBus接收付款结果的方法
    public void onEventMainThread(PayResultEvent event) {
        // EventBus picks this method by its name and calls it on the main thread; the dialog is
        // closed whether the payment succeeded or failed.
        postDataPgb.dismiss();
        if (event != null && event.getIsSuccess() == true) {
            // On success the order list opens. The host activity closes, and any
            // CommitOrderActivity and GoodDetailsActivity are finished too, so back does not lead
            // to them.
            Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
            startActivity(intent);
            getActivity().finish();
            ActivityTaskManager.finishActivities(CommitOrderActivity.class);
            ActivityTaskManager.finishActivities(GoodDetailsActivity.class);
        } else {
            ToastFactory.toast(ConfirmOrderFragment.this, event.getErrorStr(), "success");
        }
    }


    /**
     * 生命周期方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its window goes away is reported as a leaked window, so it
        // is dismissed here.
        if (postDataPgb != null && postDataPgb.isShowing()) {
            postDataPgb.dismiss();
        }
        // Pairs with the registration in initData so the destroyed fragment gets no more events.
        if (EventBus.getDefault().isRegistered(ConfirmOrderFragment.this)) {
            EventBus.getDefault().unregister(ConfirmOrderFragment.this);
        }


    }



}
