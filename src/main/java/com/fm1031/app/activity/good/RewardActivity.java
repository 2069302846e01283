/*
 * Runs a tipping screen where the user picks emcees from an intent-supplied list, chooses one of
 * six fixed amounts, edits a message and pays by balance, Alipay or WeChat. onCreate reads the
 * extras, builds an avatar row whose selection state lives in TargetItem objects, and starts two
 * requests: one for the balance, one for per-amount message templates. The balance and the
 * selected amount decide payWay through changePayMoney, and changeCompereListEd plus setEditorText
 * rebuild the message from selected names and the current template. Confirm posts an order to the
 * server and then hands off to the chosen payment path. Every path reports through payReturn,
 * either directly, via mHandler, or via a PayResultEvent on EventBus.
 */
package com.fm1031.app.activity.good;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czfw.app.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.config.CityConstant;
import com.fm1031.app.event.PayResultEvent;
import com.fm1031.app.model.EmceeAllModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MyBalanceModel;
import com.fm1031.app.model.PayModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.image.ImageHelper;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.pay.alipay.ALiPayActivity;
import com.fm1031.app.util.pay.alipay.Pay;
import com.fm1031.app.util.pay.alipay.Result;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.dialog.PaySelectDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.GlobalThreadManager;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.SelectorRadioGroup;

/**
 * Results go back to the caller as RESULT_OK with extras "payMoney" (hundredths of the chosen
 * amount) and "describe" (the final message). No result is set when the screen is cancelled or
 * payment fails.
 */
public class RewardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: the id string must be present and the roles list must be non-empty, or
     * filterData closes the screen.
     */
    public static final String EXTRA_COLUMN_ID = "id";
    public static final String EXTRA_REWARD_ROLES_DATA = "roles";
    public static final String EXTRA_TYPE_NAME = "type";
    public static final int TYPE_REWARD_DEFAULT = 1;
    public static final int TYPE_REWARD_COMPLAIN = 2;
    /**
     * Program id taken from the intent. Used as the order id in postOrder.
     */
    private String broadcastId;
    /**
     * Passed unchanged to rewardAddOrder. Defaults to TYPE_REWARD_DEFAULT when the intent has no
     * type.
     */
    private int type;
    private ArrayList<EmceeAllModel> emceeAllModels;
    private SelectorRadioGroup mAmountButtons;
    private ArrayList<String> compereList;
    private PayModel mPayModel;
    /**
     * 0 means balance, 1 Alipay and 2 WeChat, matching the labels in payWayChanged and the switch
     * in postOrder.
     */
    private int payWay;
    /**
     * Amount in hundredths, e.g. "5" yields 500, so it can be compared directly with balance.
     */
    private int payMoney;
    /**
     * Also in hundredths. Stays 0 until getBalance sees a positive balance, and is reduced locally
     * after a balance payment.
     */
    private int balance;
    private LayoutInflater mInflater;
    private List<TargetItem> targetItems;
    /**
     * Selected names joined for the message prefix, e.g. "A、B，". Empty when no emcee is selected.
     */
    private String stectedEmceeStr;
    private Animation mAnimCover;
    private Animation mAnimUnCover;
    /**
     * Set just before each programmatic setText, so the text watcher can tell that edit apart from
     * typing.
     */
    private boolean changeByProgram;
    /**
     * Template tied to the selected amount button through its view tag. It is null until
     * refreshRewardNote tags the buttons.
     */
    private AccountTargetItem accountTargetItem;
    private List<AccountTargetItem> accountTargetItems;
    private boolean hasWxPay;

    /**
     * Created lazily on the first pay-way click. Later amount or balance changes reach it through
     * setData.
     */
    private PaySelectDialog paySelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before filterData can check them.
        getBoundData();
        // On bad data the activity finishes before setContentView, so none of the view setup below
        // runs.
        if (!filterData()) {
            return;
        }

        setContentView(R.layout.activity_reward);

        findViewById(R.id.activity_reward_btn_confirm).setOnClickListener(this);
        findViewById(R.id.activity_reward_layout).setOnClickListener(this);
        initAmountButtons();

        // Every TargetItem starts selected, so by default all emcees are included in the tip.
        targetItems = TargetItem.convertList(emceeAllModels);

        mInflater = LayoutInflater.from(this);
        for (int i = 0; i < targetItems.size(); i++) {
            View view = mInflater.inflate(R.layout.item_reward_check, mGallery, false);
            final TargetItem targetItem = targetItems.get(i);
            final SimpleDraweeView avatarIv = (SimpleDraweeView) view.findViewById(R.id.avatar_iv);
            ImageView checkcb = (ImageView) view.findViewById(R.id.reward_item_cb);
            TextView nameTv = (TextView) view.findViewById(R.id.reward_item_check_text);
            // The view's selected state and targetItem.selected are flipped together in the click
            // handler below, so they stay in step.
            view.setSelected(true);
            ImageHelper.displayAvatar(avatarIv, targetItem.avatar);
            nameTv.setText(targetItem.target);
            view.setTag(targetItem);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling swaps the avatar border between the highlight and plain colours,
                    // width 3. The rounding params are then applied again as a circle so the
                    // change shows.
                    v.setSelected(!v.isSelected());

                    RoundingParams roundingParams = ((GenericDraweeHierarchy) avatarIv.getHierarchy()).getRoundingParams();
                    if (v.isSelected()) {
                        roundingParams.setBorder(getResources().getColor(R.color.v3_font_yellow), 3);
                        Log.i(TAG, "---isSelected:" + v.isSelected() + "-----color:" + roundingParams.getBorderColor());
                        targetItem.selected = true;
                    } else {
                        roundingParams.setBorder(getResources().getColor(R.color.v3_font_l_content), 3);
                        Log.i(TAG, "---isSelected:" + v.isSelected() + "-----color:" + roundingParams.getBorderColor());
                        targetItem.selected = false;
                    }
                    roundingParams.setRoundAsCircle(true);
                    ((GenericDraweeHierarchy) avatarIv.getHierarchy()).setRoundingParams(roundingParams);

                    // Deselecting a name removes it from the message prefix immediately, unless
                    // the user has already edited the message for this amount.
                    changeCompereListEd();
                }
            });
            mGallery.addView(view);
        }

        // Builds the initial prefix from all emcees. The editor stays untouched until a template
        // exists.
        changeCompereListEd();

        // Dim overlay: after 600 ms the background gets a translucent colour and fades in over 100
        // ms. Cancelling fades it out over 300 ms.
        mAnimCover = new AlphaAnimation(0, 0.5f);
        mAnimCover.setDuration(100);
        mAnimUnCover = new AlphaAnimation(0.5f, 0);
        mAnimUnCover.setDuration(300);
        mBkgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBkgView.setBackgroundColor(Color.parseColor("#80000000"));
                mBkgView.startAnimation(mAnimCover);
            }
        }, 600);


        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A programmatic change only clears the flag. A user edit marks the current
                // template as changed and saves the full editor text into it, prefix included, so
                // later prefix changes no longer overwrite it.
                if (changeByProgram) {
                    changeByProgram = false;
                } else {
                    if (accountTargetItem != null) {
                        accountTargetItem.changedByUser = true;
                        accountTargetItem.target = mEditor.getText().toString();
                    }
                }
            }
        });


        // Checked once here. verify uses it to block WeChat payment when it is unavailable.
        hasWxPay = isWXAppInstalledAndSupported();

        // Both requests run asynchronously. getBalance ends with changePayMoney, which sets payWay
        // and its label.
        refreshRewardNote();
        getBalance();
    }

    private void initAmountButtons() {
        // The third button ("1") starts selected. The listener maps each selection to that
        // button's template and recalculates the amount and pay way.
        View defaultSelected = findViewById(R.id.activity_reward_btn_amount3);
        mAmountButtons = new SelectorRadioGroup()
                .addSelector(findViewById(R.id.activity_reward_btn_amount1))
                .addSelector(findViewById(R.id.activity_reward_btn_amount2))
                .addSelector(defaultSelected)
                .addSelector(findViewById(R.id.activity_reward_btn_amount4))
                .addSelector(findViewById(R.id.activity_reward_btn_amount5))
                .addSelector(findViewById(R.id.activity_reward_btn_amount6))
                .setSelectListener(new SelectorRadioGroup.SelectListener() {
                    @Override
                    public void onSelectChanged(View from, View to) {
                        accountTargetItem = (AccountTargetItem) to.getTag();
                        setEditorText();
                        changePayMoney();
                    }
                });
        mAmountButtons.setSelected(defaultSelected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registration check guards against registering twice, since onResume can run many
        // times. The subscription lasts until onDestroy, so pay results arriving while paused are
        // still delivered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    // 根据选中的主持人更新留言
    private void changeCompereListEd() {
        // Names keep the order of the intent list. All but the last are followed by "、" and the
        // last by "，", so ["A","B"] gives "A、B，".
        compereList = getSelectedNames();
        if (compereList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < compereList.size(); i++) {
                stringBuilder.append(compereList.get(i));
                if (i + 1 < compereList.size()) {
                    stringBuilder.append("、");
                } else {
                    stringBuilder.append("，");
                }
            }
            stectedEmceeStr = stringBuilder.toString();
        } else {
            stectedEmceeStr = "";
        }
        setEditorText();
    }

    /**
     * Does nothing while no template is selected. Otherwise it shows the user's saved text as is,
     * or the emcee prefix plus the template, e.g. "A、B，" + template.
     */
    private void setEditorText() {
        if (accountTargetItem != null) {
            // setText fires afterTextChanged synchronously, which reads and clears this flag.
            changeByProgram = true;
            if (accountTargetItem.changedByUser) {
                mEditor.setText(accountTargetItem.target);
            } else {
                mEditor.setText(stectedEmceeStr + accountTargetItem.target);
            }
        }
    }

    // 判断微信是否可用
    private boolean isWXAppInstalledAndSupported() {
        // Both conditions must hold: WeChat installed and supporting the API. Registration uses
        // CityConstant.APP_ID.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(CityConstant.APP_ID);
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    // 改变判断后的支付金额
    private void changePayMoney() {
        // Amount string to hundredths, e.g. "0.5" → 100 × 0.5 = 50. The default "0" gives 0.
        payMoney = (int) (100 * Float.valueOf(getRewardAmount()));
        // Balance is preferred whenever it covers the amount: with balance 150 and a "1" tip
        // (100), payWay becomes 0. With a "5" tip (500) it falls back to the stored way, default 1
        // (Alipay).
        if (balance >= payMoney) {
            payWay = 0;
        } else {
            payWay = KV.getInt("payWay", 1);
        }

        // Updates the label, and the dialog if it exists, so both show the recalculated way.
        payWayChanged();
        if (paySelectDialog != null) {
            paySelectDialog.setData(payMoney, balance, payWay);
        }
    }

    /**
     * Only ways 1 and 2 are written to KV. A balance choice is never stored, so the fallback in
     * changePayMoney is always Alipay or WeChat.
     */
    private void payWayChanged() {
        switch (payWay) {
            case 0:
                payWayTv.setText("使用余额付款");
                break;
            case 1:
                payWayTv.setText("使用支付宝付款");
                KV.put("payWay", payWay);
                break;
            case 2:
                payWayTv.setText("使用微信付款");
                KV.put("payWay", payWay);
                break;
            default:
                break;
        }
    }

    private void getBoundData() {
        broadcastId = getIntent().getStringExtra(EXTRA_COLUMN_ID);
        type = getIntent().getIntExtra(EXTRA_TYPE_NAME, TYPE_REWARD_DEFAULT);
        // Unchecked cast. A missing extra yields null, which filterData rejects.
        emceeAllModels = (ArrayList<EmceeAllModel>) getIntent().getSerializableExtra(EXTRA_REWARD_ROLES_DATA);
    }

    /**
     * These fields are bound by ViewInject using the given view ids. Those with a click attribute
     * name onClick as their handler, and all are used only after setContentView.
     */
    @ViewInject(click = "onClick", id = R.id.cancel_tv)
    private IconFontTextView cancelTv;

    @ViewInject(click = "onClick", id = R.id.activity_reward_bkg)
    private View mBkgView;

    @ViewInject(id = R.id.activity_reward_editor)
    private EditText mEditor;

    @ViewInject(id = R.id.activity_emcee_gallery_ll)
    private LinearLayout mGallery;

    @ViewInject(id = R.id.pay_way_tv)
    private TextView payWayTv;

    @ViewInject(click = "onClick", id = R.id.change_pay_way_tv)
    private TextView changePayWayTv;


    // 过滤数据，关闭环节
    private boolean filterData() {
        // The toast is shown after finish, so the message still appears while the activity closes.
        if ((broadcastId == null || emceeAllModels == null || emceeAllModels.size() == 0)) {
            finish();
            toastShort("数据异常");
            return false;
        }
        return true;
    }

    private void getBalance() {
        RequestFactory.User.getMyBalance().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                if (d.isRequestSuccess()) {
                    JsonHolder<MyBalanceModel> respone = (JsonHolder<MyBalanceModel>) d.getParsedData();
                    MyBalanceModel myBalanceModel = respone.data;
                    // A zero or missing balance leaves balance at 0. Amounts in yuan become
                    // hundredths, e.g. 2.35 → 235.
                    if (myBalanceModel != null && myBalanceModel.myBalance > 0) {
                        balance = (int) (myBalanceModel.myBalance * 100);
                        Log.i(TAG, "----balance:" + balance);
                    }
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
                // Runs on failure too, so payWay is always set once this request completes.
                changePayMoney();
            }
        });
    }


    // 监听器
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
            case R.id.activity_reward_bkg:
                // Clearing the tint before the fade-out keeps the dim colour from lingering during
                // the exit animation.
                mBkgView.setBackgroundResource(android.R.color.transparent);
                mBkgView.startAnimation(mAnimUnCover);
                finish();
                break;
            // Nothing is posted unless verify passes.
            case R.id.activity_reward_btn_confirm:
                if (verify())
                    postOrder();
                break;
            case R.id.change_pay_way_tv:
                // The dialog is built once with the values current at that moment. After a way is
                // picked, the label updates at once and the dialog closes 200 ms later.
                if (paySelectDialog == null) {
                    paySelectDialog = new PaySelectDialog(this, payMoney, balance, payWay);
                    paySelectDialog.setPayWayListener(new PaySelectDialog.PayWayListener() {
                        @Override
                        public void onPayWayChange(int way) {
                            payWay = way;
                            payWayChanged();
                            GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    paySelectDialog.dismiss();
                                }
                            }, 200);
                        }
                    });
                }
                paySelectDialog.show();
                break;
        }

    }

    // 获取打赏金额
    private String getRewardAmount() {
        String money;
        // Button ids map to fixed amounts in yuan. Any other id gives "0", which becomes a
        // payMoney of 0.
        switch (mAmountButtons.getSelected().getId()) { // 打赏金额
            case R.id.activity_reward_btn_amount1:
                money = "0.1";
                break;
            case R.id.activity_reward_btn_amount2:
                money = "0.5";
                break;
            case R.id.activity_reward_btn_amount3:
                money = "1";
                break;
            case R.id.activity_reward_btn_amount4:
                money = "5";
                break;
            case R.id.activity_reward_btn_amount5:
                money = "10";
                break;
            case R.id.activity_reward_btn_amount6:
                money = "20";
                break;
            default:
                money = "0";
                break;
        }
        return money;
    }

    // 校验数据是否合格
    private boolean verify() {

        // Refreshes compereList from the current selection. Checks run in order: at least one
        // emcee, a non-empty message, then WeChat availability if payWay is 2.
        compereList = getSelectedNames();//选出的主持人
        if (compereList != null && compereList.size() != 0) {
            if (TextUtils.isEmpty(mEditor.getText())) {
                toastShort("请留言");
            } else if (!hasWxPay && payWay == 2) {
                toastShort("请先安装微信");
            } else {
                return true;
            }
        } else {
            toastShort("请选择至少一个主持人");
        }
        return false;
    }

    // 发送订单
    private void postOrder() {
        // Closed in the order callback whether or not the request succeeds.
        showLoadingDialog("正在提交订单");

        // Selected ids sent as a JSON array, in the same order as getSelectedNames.
        String emcee = GsonUtil.objectToJson(getSelectedIds());

        mPayModel = new PayModel();
        mPayModel.orderid = broadcastId;// 节目ID
        mPayModel.orderCode = ALiPayActivity.getOutTradeNo();// 订单号
        mPayModel.num = 1;// 商品数量
        mPayModel.orderPrice = getRewardAmount();// 单价
        mPayModel.sum = mPayModel.orderPrice;//订单总额
        // Removes the trailing "，" from the prefix, giving e.g. "给A、B打赏".
        mPayModel.orderTitle = "给" + stectedEmceeStr.replace("，", "") + "打赏";
        // 打赏
        mPayModel.originType = 2;

        // The server order records the amount in yuan. Payment starts only if this request
        // succeeds; otherwise nothing else happens here.
        RequestFactory.Reward.rewardAddOrder(
                mPayModel.sum,
                mPayModel.orderCode,
                mPayModel.orderid,
                emcee,
                mEditor.getText().toString(),
                type).requestAsync(new RequestCallback() {

            @Override
            public void onRequestComplete(DataHull d) {
                Log.i(TAG, "----DataHull----:" + d);
                dismissLoadingDialog();
                if (d.isRequestSuccess()) {
                    switch (payWay) {
                        case 1:
                            // 支付宝
                            Pay.readyAliPay(RewardActivity.this, mPayModel, mHandler);
                            break;
                        case 2:
                            // 微信
                            mPayModel.sum = "" + payMoney;
                            // With no partner id configured, a key is fetched first. mHandler's
                            // case 101 then calls payWX.
                            if (StringUtil.emptyAll(CityConstant.PARTNER_ID)) {
                                Pay.getWXchatKey(RewardActivity.this, mHandler);
                            } else {
                                Pay.payWX(RewardActivity.this, mPayModel, mHandler);
                            }
                            break;
                        case 0:
                            // 余额支付
                            RequestFactory.Reward.rewardBalancePay(mPayModel.orderCode)
                                    .requestAsync(new RequestCallback() {
                                        @Override
                                        public void onRequestComplete(DataHull d) {
                                            Log.i(TAG, "----datahull:" + d);
                                            JsonHolder<String> jsonHolder =
                                                    (JsonHolder<String>) d.getParsedData();
                                            if (d.isRequestSuccess()) {
                                                if (jsonHolder != null
                                                        && !StringUtil.empty(jsonHolder.msg)) {
                                                    toastShort(jsonHolder.msg);
                                                }
                                                // Local balance is reduced by the paid amount
                                                // without fetching it again.
                                                balance = balance - payMoney;
                                                payReturn(true);
                                            } else {
                                                if (jsonHolder != null
                                                        && !StringUtil.empty(jsonHolder.msg)) {
                                                    toastShort(jsonHolder.msg);
                                                } else {
                                                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                                                }
                                            }
                                        }
                                    });
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * EventBus delivers this on the main thread by method name. A null event counts as a failure.
     */
    public void onEventMainThread(PayResultEvent payResultEvent) {
        if (payResultEvent != null && payResultEvent.getIsSuccess()) {
            payReturn(true);
        } else {
            payReturn(false);
        }
    }

    /**
     * Receives results from the Alipay and WeChat helpers. The result string in msg.obj is parsed
     * by constructing Result, which stores the status in the static Result.resultStatus that is
     * read next.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 解析支付结果，结果状态保存在 Result.resultStatus 中
            new Result((String) msg.obj);
            String resultCode = Result.resultStatus;
            switch (msg.what) {
                case 1:
                    // For what 1, only the status "9000" counts as success. Any other value, or
                    // null, is reported as a failure.
                    if (resultCode != null && resultCode.equals("9000")) {
                        // 支付成功！
                        payReturn(true);
                    } else {
                        // 支付失败
                        payReturn(false);
                    }
                    break;
                case 101:
                    Pay.payWX(RewardActivity.this, mPayModel, mHandler);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Success closes the screen with the result. Failure only shows a toast, so the user can try
     * again.
     */
    private void payReturn(boolean isSuccesed) {
        if (isSuccesed) {
            toastLong("打赏成功");
            Intent intent = new Intent();
            intent.putExtra("payMoney", payMoney);
            intent.putExtra("describe", mEditor.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            toastShort("支付失败");
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * Server strings become templates assigned to amount buttons in order. If one list is longer,
     * the extra entries or buttons are left without a pairing.
     */
    private void refreshRewardNote() {
        RequestFactory.Reward.rewardAmountNote().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                if (d.isRequestSuccess()) {
                    JsonHolder<ArrayList<String>> json = (JsonHolder<ArrayList<String>>) d.getParsedData();
                    accountTargetItems = AccountTargetItem.convertList(json.data);
                    List<View> amountButtons = mAmountButtons.getSelectors();
                    for (int i = 0; i < accountTargetItems.size() && i < amountButtons.size(); i++) {
                        amountButtons.get(i).setTag(accountTargetItems.get(i));
                    }
                    // Picks up the template for whichever button is selected now, then fills the
                    // editor.
                    accountTargetItem = (AccountTargetItem) mAmountButtons.getSelected().getTag();
                    setEditorText();
                }
            }
        });
    }

    /**
     * Same filter and order as getSelectedIds, so the names and ids returned line up index by
     * index.
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < targetItems.size(); i++) {
            TargetItem targetItem = targetItems.get(i);
            if (targetItem.selected) {
                result.add(targetItem.target);
            }
        }
        return result;
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < targetItems.size(); i++) {
            TargetItem targetItem = targetItems.get(i);
            if (targetItem.selected) {
                result.add(targetItem.id);
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the tint before the default back handling closes the activity through finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mBkgView.setBackgroundResource(android.R.color.transparent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One template per amount button, read from its view tag. changedByUser stays true for the
     * life of the screen, so switching back to this amount shows the user's saved text.
     */
    private static class AccountTargetItem {
        String target;
        boolean changedByUser;

        AccountTargetItem(String target) {
            this.target = target;
        }

        static List<AccountTargetItem> convertList(List<String> accountTargets) {
            List<AccountTargetItem> targetItems = new ArrayList<AccountTargetItem>(accountTargets.size());
            for (String accountTarget : accountTargets) {
                targetItems.add(new AccountTargetItem(accountTarget));
            }
            return targetItems;
        }
    }

    /**
     * selected starts true and is changed only by the avatar click handler in onCreate.
     */
    private static class TargetItem {
        String target;
        String id;
        String avatar;
        boolean selected;

        TargetItem(String id, String target, String avatar) {
            this.id = id;
            this.target = target;
            this.avatar = avatar;
            this.selected = true;
        }

        /**
         * Copies id, name and avatar from each model in list order. The avatar variable is reset
         * on each pass, so one emcee's avatar never carries over to the next.
         */
        static List<TargetItem> convertList(List<EmceeAllModel> emceeAllModels) {
            List<TargetItem> targetItems = new ArrayList<TargetItem>(emceeAllModels.size());
            String avatar = "";
            // An emcee with an empty avatar gets "".
            for (EmceeAllModel emceeAllModel : emceeAllModels) {
                avatar = "";
                if (!StringUtil.emptyAll(emceeAllModel.emceeAvatar)) {
                    avatar = emceeAllModel.emceeAvatar;
                }
                targetItems.add(new TargetItem(emceeAllModel.emceeId, emceeAllModel.emceeName, avatar));
            }
            return targetItems;
        }
    }

}
