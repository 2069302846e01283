/*
 * Order-submission screen. It reads an item id, title and unit price from the launching Intent,
 * lets the user change the quantity with plus and minus buttons, and posts the purchase. On server
 * state 200 it opens ConfirmOrderActivity with the order details. If the stored account has a
 * mobile number, the SMS step is hidden and isNot is false. Otherwise the user must request a
 * code, which starts a 59-second lock on the code button, and the entered code travels with the
 * order. initData uses the views looked up in initUi, so initUi must have run first.
 */
package com.fm1031.app.activity.good;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.util.AESHelper;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.pay.alipay.ALiPayActivity;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.math.BigDecimal;
import java.util.HashMap;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 *  @描述：  提交订单activity
 */
public class CommitOrderActivity extends MyActivity implements View.OnClickListener {


    /**
     * Log tag taken from the class's simple name.
     */
    public static final String TAG = CommitOrderActivity.class.getSimpleName();

    /**提交订单按钮*/
    private Button commitOrderBtn;
    /**验证码按钮*/
    private Button codeIconBt;
    /**手机号码*/
    private EditText vcoMobileEt;
    /**验证码*/
    private EditText vcoCodeEt;
    /**商品名称*/
    private TextView goodNameTv;
    /**商品单价*/
    private TextView goodPriceTv;
    /**商品数量*/
    private EditText goodNumEt;
    /**减少按钮*/
    private Button minusNumBtn;
    /**增加按钮*/
    private Button addNumBtn;
    /**合计金额*/
    private TextView goodCountTv;
    /**本地用户*/
    private User mobileUser = AccountManager.getInstance().getUser();
    /**商品名称 价格*/
    private String orderTitle,orderPrice;
    /**加 减 默认数量*/
    private int num = 1;
    /**是否为空*/
    private boolean isNot = true;
    /**订单id**/
    private String orderid;
    /**订单金额*/
    private float sum;
    /**倒计时*/
    private TimeCount time;
    /**验证码输入区域*/
    private LinearLayout codeIsNotLl;
    /**商户订单号*/
    private String outTradeNo;
    /**请求进度*/
    public LoadingDialog postDataPgb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout. View lookups in initUi depend on this layout already being in
        // place.
        setContentView(R.layout.v3_commit_order_activity);
    }

    @Override
    public void doBeforSetUI() {
        super.doBeforSetUI();
        Intent intent = this.getIntent();
        // The item id arrives under the key orderId but is passed on to ConfirmOrderActivity as
        // orderid.
        orderid = intent.getStringExtra("orderId");
        orderTitle = intent.getStringExtra("orderTitle");
        orderPrice = intent.getStringExtra("orderPrice");

        // If orderPrice is missing or not a number, the exception is swallowed and sum stays 0.0.
        try {
            sum = Float.valueOf(orderPrice);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void initUi() {
        super.initUi();

        navRightBtn.setVisibility(View.GONE);
        navTitleTv.setText("提交订单");
        commitOrderBtn = (Button)this.findViewById(R.id.vco_commit_btn);
        codeIconBt = (Button)this.findViewById(R.id.vco_code_icon_bt);
        vcoMobileEt = (EditText)this.findViewById(R.id.vco_mobile_et);
        addNumBtn = (Button)this.findViewById(R.id.vco_add_bt);
        minusNumBtn = (Button)this.findViewById(R.id.vco_minus_bt);

        goodCountTv = (TextView)this.findViewById(R.id.vco_total_price_tv);
        goodNumEt = (EditText)this.findViewById(R.id.vco_num_et);
        goodNameTv = (TextView)this.findViewById(R.id.vco_name_tv);
        goodPriceTv = (TextView)this.findViewById(R.id.vco_unit_price_tv);
        vcoCodeEt = (EditText)this.findViewById(R.id.vco_code_et);
        codeIsNotLl = (LinearLayout)this.findViewById(R.id.code_is_not_ll);

    }

    @Override
    public void initListener() {
        super.initListener();
        commitOrderBtn.setOnClickListener(this);
        codeIconBt.setOnClickListener(this);
        addNumBtn.setOnClickListener(this);
        minusNumBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Log.i(TAG,"----mobileUser:"+mobileUser);
        // With a stored number, the field is prefilled, isNot becomes false and the code row is
        // hidden, so getDate and commitOrder skip SMS verification. Without one, the mobile field
        // takes focus and the code row is shown.
        if(!StringUtil.emptyAll(mobileUser.mobile)){
            vcoMobileEt.setText(mobileUser.mobile+"");
            isNot = false;
            codeIsNotLl.setVisibility(View.GONE);
        }else{
            isNot = true;
            vcoMobileEt.setFocusable(true);
            vcoMobileEt.setFocusableInTouchMode(true);
            vcoMobileEt.requestFocus();
            codeIsNotLl.setVisibility(View.VISIBLE);
        }
        if(!StringUtil.emptyAll(orderTitle)){
            goodNameTv.setText(orderTitle+"");
        }
        if(!StringUtil.emptyAll(orderPrice)){
            goodPriceTv.setText(orderPrice+"元");
            // The total starts equal to the unit price because num starts at 1.
            goodCountTv.setText(orderPrice+"元");

        }
        // 59000 ms in 1000 ms ticks gives about 59 onTick updates. This matches the 59*1000 delay
        // in onClick that re-enables the code button.
        time = new TimeCount(59000, 1000);

        // One dialog is shared by both requests, and each response path dismisses it.
        postDataPgb = new LoadingDialog(this);
        postDataPgb.setCanceledOnTouchOutside(false);
        postDataPgb.setLoadText(R.string.aheady_pbg_post_save);
    }


    /**
     * 短信验证码
     */
    private void codePost(){

        postDataPgb.show();

        String moblies =  vcoMobileEt.getText()+"";
        // Only failures are reported. On success, nothing happens beyond closing the dialog,
        // because onClick has already started the countdown.
        RequestFactory.Shop.sendCode(moblies).requestAsync(new RequestCallback()
        {
            @Override
            public void onRequestComplete(DataHull d)
            {
                postDataPgb.dismiss();
                if (!d.isRequestSuccess())
                {
                    // The parsed payload may be null on failure. The server's msg is shown when
                    // present, otherwise a fixed fallback text.
                    JsonHolder<String> jsonHolder = (JsonHolder<String>)d.getParsedData();
                    String s = jsonHolder==null|| StringUtil.emptyAll(jsonHolder.msg)?"发送失败，稍后再试":jsonHolder.msg;
                    ToastFactory.toast(CommitOrderActivity.this,s,"failed",false);
                }
            }

        });
    };



    private void getDate(){
        String moblies =  vcoMobileEt.getText()+"";
        // The mobile and code fields are required only when isNot is true, and only for being
        // non-empty. The 11-character check applies only when requesting a code.
        if(isNot){//等于空
            if(StringUtil.emptyAll(moblies)){
                ToastFactory.toast(this,"请输入手机号","failed",false);
            }
            else{
                if(StringUtil.emptyAll(vcoCodeEt.getText().toString().trim())){
                    ToastFactory.toast(this,"请输入验证码","failed",false);
                }else{
                    commitOrder();
                }
            }
        }else{
            commitOrder();//请求
        }

    }



    /**
     * 提交订单
     */

    private void commitOrder(){

        postDataPgb.show();
        // A fresh trade number for each submission. It also seeds the encrypted code and is handed
        // to ConfirmOrderActivity.
        outTradeNo = ALiPayActivity.getOutTradeNo();
        String moblies =  vcoMobileEt.getText()+"";
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("id",orderid);
        params.put("userId",mobileUser.id+"");
        params.put("out_trade_no",outTradeNo);
        // num changes only through the plus and minus buttons. It is not re-read from goodNumEt
        // here.
        params.put("number",num+"");
        // Sends the unit price string from the Intent; the computed total is not sent.
        params.put("price", orderPrice);
        params.put("mobile", moblies);
        try{
            // The trade number is encrypted with the stored account password. If encryption
            // throws, the code key is simply left out and the request still goes ahead.
            params.put("code",AESHelper.getEncryptStr(AccountManager.getInstance().getPassword(),outTradeNo)); //设置加密的code
        }catch (Exception e){
            e.printStackTrace();
        }
        // isSmsCode tells the server whether smsCode holds a user-entered code. With isNot false,
        // an empty smsCode is sent.
        if(isNot){
            params.put("isSmsCode", "1");
            if(StringUtil.emptyAll(vcoCodeEt.getText().toString().trim())){
                ToastFactory.toast(this,"请输入验证码","failed",false);
                return;
            }else{
                params.put("smsCode",vcoCodeEt.getText().toString().trim());
            }
        }else{
            params.put("isSmsCode", "0");
            params.put("smsCode", "");
        }
        Log.d(TAG, "订单确认请求参数:" + params.keySet());
        // The response body is parsed as JsonHolder<String> through the TypeToken and handled by
        // responseListenerCommitOrder.
        getDataResponse = new NewGsonRequest<JsonHolder<String>>(1,
                "http://api.shop.example:81//Shop/Buy", new TypeToken<JsonHolder<String>>() {
        }, responseListenerCommitOrder(), errorListener, params);
        // Turns off caching for this request, so each submission is sent to the server.
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }
    private Response.Listener<JsonHolder<String>> responseListenerCommitOrder(){
        return new Response.Listener<JsonHolder<String>>() {
            @Override
            public void onResponse(JsonHolder<String> response) {
                postDataPgb.dismiss();
                // Only state 200 counts as success. Price, quantity, title, total, order id and
                // trade number all go to ConfirmOrderActivity as string extras. For example, unit
                // price 9.9 with num 3 sends sum as the text 29.7.
                switch (response.state){
                    case 200 :
                        Intent intent = new Intent();
                        intent.setClass(CommitOrderActivity.this,ConfirmOrderActivity.class);
                        intent.putExtra("orderPrice",orderPrice);
                        intent.putExtra("num",num+"");
                        intent.putExtra("orderTitle",orderTitle);
                        intent.putExtra("sum",sum+"");
                        intent.putExtra("orderid",orderid);
                        intent.putExtra("outTradeNo",outTradeNo);
                        startActivity(intent);
                        break;
                    default:
                        // Any other state shows the server's msg, or a generic failure string when
                        // msg is empty.
                        String s11 = StringUtil.emptyAll(response.msg)? CommitOrderActivity.this.getString(R.string.qdh_pub_failed):response.msg;
                        ToastFactory.toast(CommitOrderActivity.this,s11,"failed",false);
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vco_add_bt:
                try {
                    // Reads the quantity back from the text field and adds one, then recomputes
                    // the total with BigDecimal. Unit price 12.50 and new quantity 3 display
                    // 37.50元, while sum keeps the float value. A non-numeric quantity throws and
                    // is swallowed before anything changes.
                    String nums1 = goodNumEt.getText().toString().trim();
                    int num1 = Integer.valueOf(nums1);
                    // Moving up from a quantity of 1 or less changes the minus button's background
                    // colour.
                    if(num1 <= 1){
                        minusNumBtn.setBackgroundColor(getResources().getColor(R.color.order_add_color));
                    }
                    goodNumEt.setText(""+(num1+1));
                    num = Integer.valueOf(goodNumEt.getText().toString().trim());
                    BigDecimal orderPriceAdd = new BigDecimal(orderPrice);
                    BigDecimal orderNumAdd = new BigDecimal(num);
                    goodCountTv.setText(orderPriceAdd.multiply(orderNumAdd)+"元");
                    sum = orderPriceAdd.multiply(orderNumAdd).floatValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.vco_minus_bt:
                try {
                    String nums1 = goodNumEt.getText().toString().trim();
                    int num1 = Integer.valueOf(nums1);
                    // Going from 2 to 1 switches the minus button to its other colour. At 1 the
                    // press returns early, so this button never takes the quantity below 1.
                    if(num1 == 2){
                        minusNumBtn.setBackgroundColor(getResources().getColor(R.color.popup_minus_color));
                    }
                    if(num1 == 1){
                        return;
                    }else{
                        goodNumEt.setText(""+(num1-1));
                        num = Integer.valueOf(goodNumEt.getText().toString().trim());
                        BigDecimal orderPriceMinus = new BigDecimal(orderPrice);
                        BigDecimal orderNumminus = new BigDecimal(num);
                        goodCountTv.setText(orderPriceMinus.multiply(orderNumminus)+"元");
                        sum = orderPriceMinus.multiply(orderNumminus).floatValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.vco_commit_btn:
                getDate();
                break;
            case R.id.vco_code_icon_bt:
                String moblie = vcoMobileEt.getText()+"";
                // A code is requested only for an 11-character mobile string. Meanwhile the button
                // is made unclickable and given another background colour.
                if(StringUtil.emptyAll(moblie)||moblie.length()!=11){
                    ToastFactory.toast(this,"请输入正确的手机号！","failed",false);
                    return;
                }else{
                    try {
                        time.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    codeIconBt.setClickable(false);
                    codeIconBt.setBackgroundColor(getResources().getColor(R.color.v3_font_q_content));

                    // After 59 seconds, the same span as TimeCount, this restores the button's
                    // colour and clickability. TimeCount's onFinish also re-enables it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            codeIconBt.setBackgroundColor(getResources().getColor(R.color.v3_font_jacinth));
                            codeIconBt.setClickable(true);
                        }
                    }, 59*1000);
                    // The request is sent after the lock begins, so the button stays locked even
                    // when sending fails.
                    codePost();

                }
                break;
        }
    }
    /**倒计时*/
    class TimeCount extends CountDownTimer {
        /**
         * Passes the total duration and tick interval straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the 59 seconds run out, the button is relabelled and made clickable again.
            codeIconBt.setText("重新验证");
            codeIconBt.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            codeIconBt.setClickable(false);
            // Shows the remaining whole seconds by integer division; 45800 ms left displays (45).
            // Each tick also keeps the button unclickable.
            codeIconBt.setText("重新获取(" + millisUntilFinished / 1000  + ")");
        }
    }
}
