/*
 * Collects a phone number and requests a verification code for it. On success it opens
 * RegVcodeCheck with the number under "phone_num". The navigation right button is restyled as a
 * plain text "next" button. A watcher enables or disables it depending on whether the field is
 * empty. Clicking it runs phoneNumValidate and then the asynchronous request. A loading dialog
 * covers the request and is dismissed when the request completes, whether it succeeded or not.
 */
package com.fm1031.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class GetVcodeActivity extends MyActivity {
    public static final String TAG = GetVcodeActivity.class.getSimpleName();
    private EditText openTelNumEt;
    /**
     * The button is enabled for any non-empty text, even a number that is not valid.
     * phoneNumValidate catches those on click.
     */
    TextWatcher watcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if ("".equals(openTelNumEt.getText().toString())) {
                ViewUtils.setNavRightFontBtnUnable(navRightBtn);
            } else {
                ViewUtils.setNavRightFontBtnAble(navRightBtn);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mem_bind_mobile_input_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        openTelNumEt = (EditText) findViewById(R.id.cod_phone_et);
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("输入手机号");

        // The size is applied in pixels from the dimension resource. Removing the background below
        // makes the button read as text.
        navRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_nav_size));
        navRightBtn.setBackgroundResource(0);
        navRightBtn.setText("下一步");
        ViewUtils.setNavRightFontBtnUnable(navRightBtn);
        // The button is set to disabled before the watcher is attached. It therefore stays
        // disabled until the user types.
        openTelNumEt.addTextChangedListener(watcher);
        ViewUtils.showKeyboard(openTelNumEt);
    }

    @Override
    protected void rightBtnClick(View v) {
        doMoblicCheck();
    }

    private void doMoblicCheck() {
        if (phoneNumValidate()) {

            showLoadingDialog("正在发送验证码");
            // The number is captured as final before the call, so the callback forwards exactly
            // the text that was sent, even if the field changes in the meantime. It is not
            // trimmed.
            final String mobileStr = openTelNumEt.getText().toString();
            RequestFactory.User.getVCode(mobileStr).requestAsync(new RequestCallback() {

                @Override
                public void onRequestComplete(DataHull datahull) {
                    Log.e(TAG, "----loadPersonInfo--datahull:" + datahull);
                    dismissLoadingDialog();
                    if (datahull.isRequestSuccess()) {
                        Intent it = new Intent(GetVcodeActivity.this, RegVcodeCheck.class);
                        it.putExtra("phone_num", mobileStr);
                        startActivity(it);
                    } else {
                        // On failure, the shared JsonHolder error handler deals with the response
                        // and the user stays on this screen.
                        ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                    }

                }
            });

        }
    }

    /**
     * An empty number shows an info toast. A number that fails StringUtil.isMobile shows an error
     * toast. The return value is that same isMobile result, so a toast is shown exactly when false
     * is returned.
     */
    private boolean phoneNumValidate() {
        boolean validate = false;

        String phoneString = openTelNumEt.getText().toString();

        if (StringUtil.empty(phoneString)) {
            ToastFactory.toast(this, R.string.om_toast_tel_null, "info", false);
        } else {

            if (!(StringUtil.isMobile(phoneString))) {
                ToastFactory.toast(this, R.string.om_toast_tel_error, "error", false);
            }

            validate = StringUtil.isMobile(phoneString);
        }

        return validate;
    }
}
