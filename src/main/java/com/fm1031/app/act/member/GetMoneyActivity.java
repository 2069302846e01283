/*
 * Lets the user withdraw part of their balance. It takes the balance model passed under
 * "my_balance" and prefills the name, account and amount fields from it. It also shows the balance
 * as the maximum amount. One text watcher, shared by all three fields, recolors the submit button
 * as the user types. On click, filter validates the fields and shows only the first problem as a
 * toast. When every check passes, the trimmed inputs are written into the same model, which is
 * passed on to ConfirmGetMoneyActivity under the same key. initData reads myBalanceModel from
 * doGetBundleData and the views from initUi, so both must have run first.
 */
package com.fm1031.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.MyBalanceModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;

public class GetMoneyActivity extends MyActivity implements View.OnClickListener {
    public static final String TAG = GetMoneyActivity.class.getSimpleName();
    private EditText myZfbNameEt, myZfbAccountEt, outMoneyEt;
    private TextView getMoneyTagTv;
    private Button getMoneyBtn;
    private MyBalanceModel myBalanceModel;
    /**
     * One watcher instance serves all three fields. Its callback re-reads every field, so it does
     * not matter which field fired.
     */
    private BalanceTextWatch balanceTextWatch = new BalanceTextWatch();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mem_money_out_v);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        myBalanceModel = (MyBalanceModel) getIntent().getSerializableExtra("my_balance");
        if (myBalanceModel == null) {
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        navRightBtn.setVisibility(View.GONE);
        myZfbNameEt = (EditText) findViewById(R.id.et_zfb_name);
        myZfbAccountEt = (EditText) findViewById(R.id.et_zfb_num);
        outMoneyEt = (EditText) findViewById(R.id.et_money_out_num);
        getMoneyTagTv = (TextView) findViewById(R.id.tv_money_get_tag);
        getMoneyBtn = (Button) findViewById(R.id.btn_do_get_money);
    }

    @Override
    public void initListener() {
        super.initListener();
        getMoneyBtn.setOnClickListener(this);
        myZfbNameEt.addTextChangedListener(balanceTextWatch);
        myZfbAccountEt.addTextChangedListener(balanceTextWatch);
        outMoneyEt.addTextChangedListener(balanceTextWatch);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_do_get_money:
                // The model is changed only after filter passes. Because filter already parsed the
                // same trimmed text with isNumber, the Float.valueOf call below cannot throw.
                if (filter()) {
                    myBalanceModel.zfbAccount = myZfbAccountEt.getText().toString().trim();
                    myBalanceModel.zfbName = myZfbNameEt.getText().toString().trim();
                    myBalanceModel.outMoney = Float.valueOf(outMoneyEt.getText().toString().trim());

                    Intent intent = new Intent(this, ConfirmGetMoneyActivity.class);
                    // This uses the same "my_balance" key that doGetBundleData reads, so the next
                    // screen gets the updated model in the same form.
                    intent.putExtra("my_balance", myBalanceModel);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText(R.string.get_money_text);
        ViewUtils.setNavRightBtnUnable(navRightBtn);

        // The name and account fields are prefilled only when the model already holds non-empty
        // values. Otherwise they stay blank for the user to type.
        if (!StringUtil.emptyAll(myBalanceModel.zfbName)) {
            myZfbNameEt.setText(myBalanceModel.zfbName);
        }

        if (!StringUtil.emptyAll(myBalanceModel.zfbAccount)) {
            myZfbAccountEt.setText("" + myBalanceModel.zfbAccount);
        }

        // The balance is joined to an empty string to make text: for example, a myBalance of 30.0
        // becomes "30.0". That text is proposed as the default withdrawal amount.
        if (!StringUtil.emptyAll("" + myBalanceModel.myBalance)) {
            outMoneyEt.setText("" + myBalanceModel.myBalance);

            // Only when the account is already known does focus jump to the amount field, with the
            // cursor after the last character. The user can then edit the amount straight away.
            if (!StringUtil.emptyAll(myBalanceModel.zfbAccount)) {
                outMoneyEt.setFocusableInTouchMode(true);
                outMoneyEt.requestFocus();
                ViewUtils.putCursorAfterLastSymbol(outMoneyEt);
            }

            getMoneyTagTv.setText(getString(R.string.get_money_text_max_tag) + " " + myBalanceModel.myBalance);
        }
    }

    /**
     * Checks run in a fixed order: name, account, empty amount, numeric amount, then amount
     * against the balance. Only the first failure is toasted. It returns true only when every
     * check passes.
     */
    private boolean filter() {
        boolean validate = false;
        if (TextUtils.isEmpty(myZfbNameEt.getText())) {
            ToastFactory.toast(this, "真实姓名不能为空", "error");
        } else if (TextUtils.isEmpty(myZfbAccountEt.getText())) {
            ToastFactory.toast(this, "支付宝账号不能为空", "error");
        } else if (TextUtils.isEmpty(outMoneyEt.getText())) {
            ToastFactory.toast(this, "提现金额输入不正确", "error");
        } else if (StringUtil.emptyAll("" + outMoneyEt.getText())) {
            ToastFactory.toast(this, "提现金额输入不正确", "error");
        } else if (!isNumber(outMoneyEt.getText().toString().trim())) {
            ToastFactory.toast(this, "提现金额输入不正确", "error");
        } else if (Float.valueOf(outMoneyEt.getText().toString().trim()) > myBalanceModel.myBalance) {
            ToastFactory.toast(this, "提现金额输入不正确", "error");
        } else {
            validate = true;
        }

        return validate;
    }

    /**
     * Returns whether Float.valueOf can parse the text. Any NumberFormatException is caught and
     * turned into false, so this method never throws for a non-null string.
     */
    private boolean isNumber(String text) {
        try {
            Float.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    class BalanceTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The button turns gray if any field is empty and orange otherwise. Only the
            // background changes; clicks still go through filter. Text made only of spaces counts
            // as filled here.
            if (TextUtils.isEmpty(myZfbNameEt.getText())
                    || TextUtils.isEmpty(myZfbAccountEt.getText())
                    || TextUtils.isEmpty(outMoneyEt.getText())) {
                getMoneyBtn.setBackgroundResource(R.drawable.btn_gray_one);
            } else {
                getMoneyBtn.setBackgroundResource(R.drawable.orange_btn_selector);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
