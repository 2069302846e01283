/*
 * Lets the user bind a phone number in two steps: a validated number requests a verification code,
 * then the number and code go together to AccountManager.bindPhone. The code button stays disabled
 * from the moment a request starts until that request fails or a 60-second CountDownTimer
 * finishes, so codes cannot be requested back to back. Submitting does not check that a code was
 * requested in this session. On success the activity returns RESULT_OK with the number under
 * "phone" and closes, and onDestroy cancels any running timer.
 */
package com.fm1031.app.activity.member.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 绑定手机号：填手机号取验证码（60 秒后可重发），填验证码提交；绑定成功后把号码以 "phone" 交回。
 */
public class BindPhone extends BaseActivity implements ActionBar.Default.Callback {

    private EditText mPhoneEt;
    private EditText mCodeEt;
    private Button mSendBtn;
    /**
     * Created only after a code request succeeds and null until then, which is why onDestroy
     * checks it.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels for the padding; at density 3.0 this is 48 px, and the cast
        // drops any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mPhoneEt = new EditText(this);
        mPhoneEt.setHint("请输入手机号");
        mPhoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(mPhoneEt, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout codeRow = new LinearLayout(this);
        mCodeEt = new EditText(this);
        mCodeEt.setHint("请输入验证码");
        mCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 lets the code field take whatever width the send button leaves in
        // the row.
        codeRow.addView(mCodeEt, new LinearLayout.LayoutParams(0, -2, 1));
        mSendBtn = new Button(this);
        mSendBtn.setText("获取验证码");
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        codeRow.addView(mSendBtn);
        root.addView(codeRow, new LinearLayout.LayoutParams(-1, -2));
        Button submit = new Button(this);
        submit.setText("绑定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        title.setText("绑定手机");
    }

    /**
     * Returns the trimmed number, or null after showing a toast; both callers stop on null.
     * matches() must fit the whole string, so only 11 digits starting with 1 pass, while a
     * 10-digit entry or one with a space inside fails.
     */
    private String phone() {
        String phone = mPhoneEt.getText().toString().trim();
        if (phone.length() == 0) {
            ToastFactory.toast(this, "请输入手机号", "info");
            return null;
        }
        if (!phone.matches("1\\d{10}")) {
            ToastFactory.toast(this, "请输入正确的手机号！", "failed");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        // Disabled before the request so repeated taps cannot send again while it is in flight;
        // only the failure branch or the timer's onFinish turns it back on.
        mSendBtn.setEnabled(false);
        RequestFactory.User.getVCode(phone).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull dataHull) {
                // The reply may arrive after the user has left the screen, and views are not
                // touched then.
                if (isFinishing()) {
                    return;
                }
                if (dataHull.isRequestSuccess()) {
                    mCodeEt.requestFocus();
                    mTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Adding 999 before dividing rounds up, so 59,001 ms shows 60 and
                            // 1,000 ms shows 1, never 0.
                            mSendBtn.setText((millisUntilFinished + 999) / 1000 + "秒后重新发送");
                        }

                        @Override
                        public void onFinish() {
                            mSendBtn.setText("重新发送");
                            mSendBtn.setEnabled(true);
                        }
                    }.start();
                } else {
                    mSendBtn.setEnabled(true);
                    ErrorHandlerFactory.typeJsonHolder().handleError(dataHull);
                }
            }
        });
    }

    /**
     * Only checks that the code field is non-empty and leaves its format to the server; the number
     * is final so the success callback can return it.
     */
    private void submit() {
        final String phone = phone();
        if (phone == null) {
            return;
        }
        String code = mCodeEt.getText().toString().trim();
        if (code.length() == 0) {
            ToastFactory.toast(this, "请输入验证码", "failed");
            return;
        }
        // Both bindPhone callbacks dismiss this dialog, so each way out of the request must reach
        // one of them.
        showLoadingDialog("正在提交");
        AccountManager.getInstance().bindPhone(phone, code, new UserCallback() {
            @Override
            public void onSuccess(User user) {
                dismissLoadingDialog();
                ToastFactory.toast(BindPhone.this, "绑定成功", "success");
                // The caller reads the bound number from the "phone" extra of this result.
                setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                finish();
            }

            @Override
            public void onFail(int errCode, DataHull dataHull) {
                dismissLoadingDialog();
                ErrorHandlerFactory.typeJsonHolder().handleError(dataHull);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls from touching the button after the activity is
        // gone.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
