/*
 * Forgot-password step that checks a phone number and asks the server to send a reset code. The
 * right navigation button validates the number, and if the device is online it shows a progress
 * dialog and requests the code. On success it opens ReSetPwd with the number under "mobile" and
 * closes. On failure it shows the server's message in a dialog that offers a call to support, or a
 * generic toast. The left button returns to Login.
 */
package com.fm1031.app.activity.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.setting.ReSetPwd;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;

/**
 * 找回密码 验证手机号
 */

public class FindPwdRight extends APubActivity {
    public static final String TAG = "FindPwdRight";

    @ViewInject(id = R.id.fpw_user_name_telephoneNumber_right_et)
    EditText telephoneNumberEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd_right_v);
    }


    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("找回密码");
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, and getDimension already returns pixels, so the
        // dimension is applied as is.
        navRightBtn.setTextSize(0,getResources().getDimension(R.dimen.top_nav_size));
        navRightBtn.setText("下一步");

        // Opens the soft keyboard on the phone field as soon as the screen is ready.
        ViewUtils.showKeyboard(telephoneNumberEt);
    }

    @Override
    protected void leftBtnClick(View v) {
        // Back starts Login and closes this screen, instead of just popping back.
        Intent it = new Intent(this, Login.class);
        startActivity(it);
        finish();
    }

    @Override
    protected void rightBtnClick(View v) {
        doMoblicChecktheUser();
    }

    private void doMoblicChecktheUser() {
        // Validation runs first. Because of short-circuiting, the connectivity check and the
        // request happen only for a number that passes validation.
        if (phoneNumValidate() && NetUtil.isConnected(this, null)) {
            postDataPgb.setLoadText("正在发送");
            postDataPgb.show();
            RequestFactory.User.getForgetPwdVCode(telephoneNumberEt.getText().toString().trim())
                    .requestAsync(new RequestCallback() {
                        @Override
                        public void onRequestComplete(DataHull datahull) {
                            // The progress dialog is closed before either outcome is handled.
                            postDataPgb.dismiss();
                            if (datahull.isRequestSuccess()) {
                                Intent it = new Intent(FindPwdRight.this, ReSetPwd.class);
                                it.putExtra("mobile", telephoneNumberEt.getText().toString());
                                startActivity(it);
                                finish();

                            } else {
                                // On failure the server's data string, if any, becomes the dialog
                                // message. A missing body or empty text falls back to the "发送失败"
                                // toast.
                                JsonHolder<String> jsonHolder = (JsonHolder) datahull.getParsedData();
                                if (jsonHolder != null && !StringUtil.empty(jsonHolder.data)) {
                                    tagDialog(jsonHolder.data);
                                } else {
                                    ToastFactory.toast(FindPwdRight.this, "发送失败", "error");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Only two things are checked: the number is not empty and has at least 11 characters. A
     * 10-character entry is rejected, while 11 or more characters pass.
     */
    private boolean phoneNumValidate() {
        String phoneString = telephoneNumberEt.getText().toString();
        if (StringUtil.empty(phoneString)) {
            ToastFactory.toast(this, R.string.om_toast_tel_null, "info", false);
            return false;
        }
        Log.d(TAG, "长度：" + phoneString.length());
        if (phoneString.length() < 11) {
            ToastFactory.toast(this, R.string.om_toast_tel_error, "error", false);
            return false;
        }

        Log.d(TAG, "电话号码正确");

        return true;
    }

    private void tagDialog(String tagStr) {
        // The dialog has a cancel button that only closes it, and a positive button that starts a
        // dial intent for the support line.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(tagStr)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("拨打客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = IntentFactory.getDialIntent("400-000-0000");
                        FindPwdRight.this.startActivity(it);

                    }
                })
                .create().show();

    }

    @Override
    public void doPost() {

    }

    @Override
    public boolean filter() {
        return false;
    }
}
