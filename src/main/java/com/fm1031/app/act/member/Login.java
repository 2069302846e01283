/*
 * A login screen offering account-and-password login, plus third-party login via QQ, WeChat and
 * Weibo, all through AccountManager. It also links to password recovery and quick registration.
 * doPost first runs filter, which validates the input and stores the trimmed username and password
 * in fields that the login call then uses. Both login paths show the shared postDataPgb dialog and
 * dismiss it in each callback. On success, the activity sets RESULT_OK and finishes, so the caller
 * can tell that a login happened. onActivityResult hands every result to AccountManager's
 * third-party login handling. A watcher enables the navigation button only once both fields are
 * long enough.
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
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.activity.member.FindPwdRight;
import com.fm1031.app.activity.member.ThirdAddInfo;
import com.fm1031.app.model.User;
import com.fm1031.app.util.MessageManager.TopicMessageManager;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.ThirdPartyAuthCallback;
import com.fm1031.app.util.account.ThirdPartyAuthInfo;
import com.fm1031.app.util.account.ThirdPartyType;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;

public class Login extends APubActivity implements View.OnClickListener {
    public static final String TAG = Login.class.getSimpleName();
    private EditText uNameEt, pwdEt;
    private TextView findPwdBtn, quickRegBtn, qqLoginTv, wxLoginTv, wbLoginTv;
    private Button loginBtn;
    /**
     * Both fields are written by filter. uName is null until filter reaches the username step, and
     * password starts as "".
     */
    private String uName, password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mem_login_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        navRightBtn.setVisibility(View.GONE);
        uNameEt = (EditText) findViewById(R.id.lgn_user_name_tv);
        pwdEt = (EditText) findViewById(R.id.lgn_pwd_et);
        findPwdBtn = (TextView) findViewById(R.id.lgn_find_pwd_btn);
        quickRegBtn = (TextView) findViewById(R.id.lgn_quick_reg_btn);
        loginBtn = (Button) findViewById(R.id.login_btn);

        qqLoginTv = (TextView) findViewById(R.id.qq_login_tv);
        wxLoginTv = (TextView) findViewById(R.id.wx_login_tv);
        wbLoginTv = (TextView) findViewById(R.id.wb_login_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed here so it is not left showing when the activity is destroyed
        // before a login callback arrives.
        if (postDataPgb != null && postDataPgb.isShowing()) {
            postDataPgb.dismiss();
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        findPwdBtn.setOnClickListener(this);
        quickRegBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        qqLoginTv.setOnClickListener(this);
        wxLoginTv.setOnClickListener(this);
        wbLoginTv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to AccountManager, which handles the return from the
        // third-party login flows started in thirdPartyLogin.
        AccountManager.thirdPartyLoginActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                doPost();
                break;

            case R.id.lgn_find_pwd_btn:
                Intent it = new Intent(this, FindPwdRight.class);
                startActivity(it);
                // The find-password path closes this screen. Quick registration leaves it on the
                // back stack.
                finish();
                break;

            case R.id.lgn_quick_reg_btn:
                Intent intent = new Intent(this, GetVcodeActivity.class);
                startActivity(intent);
                break;

            case R.id.qq_login_tv:
                thirdPartyLogin(ThirdPartyType.QQ);
                break;

            case R.id.wx_login_tv:
                thirdPartyLogin(ThirdPartyType.WEIXIN);
                break;

            case R.id.wb_login_tv:
                thirdPartyLogin(ThirdPartyType.WEIBO);
                break;
        }
    }

    /**
     * Shows the progress dialog and starts the third-party flow for the given type. Each callback
     * dismisses the dialog. Exceptions thrown while starting the flow are caught and reported with
     * a short toast.
     */
    private void thirdPartyLogin(ThirdPartyType ptype) {
        postDataPgb.setLoadText("正在连接，请稍候");
        postDataPgb.show();
        try {
            AccountManager.getInstance().thirdPartyLogin(this, ptype, new ThirdPartyAuthCallback() {
                @Override
                public void onAuthSuccess(User user, ThirdPartyAuthInfo authinfo, boolean bounded) {
                    postDataPgb.dismiss();
                    ToastFactory.toast(Login.this, R.string.login_success, "success", false);

                    // When the third-party account is not yet bounded, ThirdAddInfo opens with the
                    // auth info so the user can add the missing details. In both cases this screen
                    // returns RESULT_OK and finishes.
                    if (!bounded) {
                        Intent intent = new Intent(Login.this, ThirdAddInfo.class);
                        intent.putExtra("thirdUserInfo", authinfo);
                        startActivity(intent);
                    }
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onAuthFail(int errCode) {
                    postDataPgb.dismiss();
                    // The error code is shown in parentheses after the message: for example, -1
                    // appears as "(-1)".
                    ToastFactory.toast(Login.this, "第三方登录失败,请重试(" + errCode + ")", "");
                }
            });
        } catch (Exception e) {
            toastShort("第三方登陆异常");
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText(R.string.login_title);
        quickRegBtn.setText(R.string.reg_title);
        ViewUtils.setNavRightBtnUnable(navRightBtn);

        uNameEt.addTextChangedListener(infoCheckWatcher);
        pwdEt.addTextChangedListener(infoCheckWatcher);

        // Autofill runs after the watcher is attached. The setText calls therefore trigger the
        // watcher, and the navigation button state matches the prefilled values.
        autoFillUserInfo();
    }

    private void autoFillUserInfo() {
        AccountManager am = AccountManager.getInstance();
        String username = am.getUserName();
        String password = am.getPassword();
        // Fields are filled only when both a stored username and a stored password exist. If only
        // one is stored, both fields stay blank.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        uNameEt.setText(am.getUserName());
        pwdEt.setText(am.getPassword());
    }

    @Override
    public void doPost() {
        if (filter()) {
            ViewUtils.setKeyboardVisible(uNameEt, false);
            postDataPgb.setLoadText("正在登录");
            postDataPgb.show();

            AccountManager.getInstance().login(uName, password, new UserCallback() {

                @Override
                public void onSuccess(User user) {
                    postDataPgb.dismiss();
                    ToastFactory.toast(Login.this, R.string.login_success, "success", false);

                    // After a successful password login, the topic message totals are refreshed
                    // before the screen returns.
                    TopicMessageManager.updateTotalEvent();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFail(int errCode, DataHull datahull) {
                    postDataPgb.dismiss();
                    // Failure handling is delegated to AccountManager.handleLoginFail with the
                    // error code and the raw response.
                    AccountManager.handleLoginFail(errCode, datahull);
                }
            });
        }
    }

    /**
     * Checks run in order: username present, username length from StringUtil.strLength between 4
     * and 20 inclusive, then password non-empty after trimming. For example, a length of 3 fails
     * and 20 passes. The fields are assigned as the checks proceed, so a failed run can still
     * leave uName updated.
     */
    @Override
    public boolean filter() {
        boolean validate = false;
        if (TextUtils.isEmpty(uNameEt.getText())) {
            ToastFactory.toast(this, R.string.user_not_null, "error");
        } else {
            uName = uNameEt.getText().toString().trim();

            int peNameLen = StringUtil.strLength(uName);
            if (peNameLen < 4 || peNameLen > 20) {
                ToastFactory.toast(this, R.string.reg_uname_length_tag, "error");
            } else {
                password = pwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastFactory.toast(this, R.string.login_pwd_null_tag, "error");
                } else {
                    validate = true;
                }
            }

        }

        return validate;
    }

    private TextWatcher infoCheckWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The button is enabled only when the username has at least 2 characters and the
            // password at least 5. For example, the password "abcd" keeps it disabled. filter
            // applies its own rules separately when the user submits.
            if (TextUtils.isEmpty(uNameEt.getText()) || TextUtils.isEmpty(pwdEt.getText()) ||
                    uNameEt.getText().length() <= 1 || pwdEt.getText().length() <= 4) {
                ViewUtils.setNavRightBtnUnable(navRightBtn);
            } else {
                ViewUtils.setNavRightBtnAble(navRightBtn);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
