/*
 * Runs the second step of phone registration: the user types the verification code sent to the
 * phone number from the intent, plus a password and its confirmation, then submits them to the
 * server. A Handler-driven countdown keeps the resend button disabled and is restarted after each
 * successful resend request. On a successful check the screen opens CompleteInfo, passing the user
 * id and, when present, the decrypted token. The views must be bound in initUi before initData
 * runs, because initData creates mHandler and starts the countdown on getVcodeBtn.
 */
package com.fm1031.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbefen.app.im.util.MD5;
import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.AESHelper;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;

import java.util.HashMap;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class RegVcodeCheck extends APubActivity
		implements View.OnClickListener, Handler.Callback {

	public final static String TAG = RegVcodeCheck.class.getSimpleName();
	public static final int SIGN_REFRESH_TIMER = 101;
	private EditText codeEditText;
	private EditText pwdEt, pwdConfirm;
	private TextView getVcodeBtn;
	/**
	 * Seconds left in the resend countdown; the button is re-enabled on the tick that finds it at
	 * 0.
	 */
	private int curSecond = 0;
	private Handler mHandler;
	/**
	 * Phone number read from the "phone_num" extra; both the resend request and the code check use
	 * it.
	 */
	private String phoneStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_vcode_check_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		phoneStr = getIntent().getStringExtra("phone_num");
	}

	@Override
	public void initUi() {
		super.initUi();
		codeEditText = (EditText) findViewById(R.id.et_vcode);
		pwdEt = (EditText) findViewById(R.id.et_lgn_pwd);
		pwdConfirm = (EditText) findViewById(R.id.et_lgn_pwd_confirm);
		getVcodeBtn = (TextView) findViewById(R.id.tv_get_vcode_btn);
	}

	@Override
	public void initListener() {
		super.initListener();
		getVcodeBtn.setOnClickListener(this);
		codeEditText.addTextChangedListener(new TextWatcher() {

			// The next button is enabled only while the code field is non-empty, re-checked on
			// every edit.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(codeEditText.getText().toString())) {
					ViewUtils.setNavRightFontBtnUnable(navRightBtn);
				} else {
					ViewUtils.setNavRightFontBtnAble(navRightBtn);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("输入验证码");
		navRightBtn.setText("下一步");
		navRightBtn.setTextSize(0,getResources().getDimension(R.dimen.top_nav_size));
		ViewUtils.setNavRightFontBtnUnable(navRightBtn);
		mHandler = new Handler(this);
		// The countdown starts as soon as the screen is set up, so resend stays disabled from the
		// start.
		startTimer();
	}

	/**
	 * The first tick comes after 500 ms and later ticks every second; mHandler must already exist,
	 * which initData ensures.
	 */
	public void startTimer() {
		curSecond = 60;
		getVcodeBtn.setEnabled(false);
		mHandler.sendEmptyMessageDelayed(SIGN_REFRESH_TIMER, 500);
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SIGN_REFRESH_TIMER:
			// Trace from 60: the tick at 0.5 s shows 60, the tick at 1.5 s shows 59, and so on,
			// until the tick at 59.5 s shows 1; the tick at 60.5 s finds 0 and re-enables the
			// button.
			if (curSecond > 0) {
				getVcodeBtn.setText(curSecond + "秒后重新发送");
				curSecond--;
				mHandler.sendEmptyMessageDelayed(SIGN_REFRESH_TIMER, 1000);
			} else {
				getVcodeBtn.setEnabled(true);
				getVcodeBtn.setText("重新发送验证码");
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage also run for the message.
		return false;
	}

	@Override
	public void doPost() {
		
	}

	@Override
	public boolean filter() {
		return false;
	}

	@Override
	protected void rightBtnClick(View v) {
		if (validate()) {
			doCheck();
		}
	}

	/**
	 * Checks run in order: empty code, code length not 4, password rule from StringUtil, then
	 * confirmation match. The first failure shows its toast and returns false; for example, "123"
	 * fails the length check.
	 */
	private boolean validate() {
		boolean valid = false;
		if (TextUtils.isEmpty(codeEditText.getText())) {
			ToastFactory.toast(this, R.string.ec_code_toast_code_null, "info",false);
		} else if (codeEditText.getText().toString().length() != 4) {
			ToastFactory.toast(this,R.string.ec_code_toast_code_error,  "error", false);
		}else{
			String password = pwdEt.getText().toString();
			String confirm = pwdConfirm.getText().toString();
			if (!StringUtil.isValidPassword(password)) {
				ToastFactory.toast(this, R.string.user_pwd_invalid, "error");
			} else if (!password.equals(confirm)) {
				ToastFactory.toast(this, R.string.user_pwd_confirm_incorrect, "error");
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private void doCheck() {
		postDataPgb.setLoadText(R.string.ec_code_load_text);
		postDataPgb.show();
		String vcode = codeEditText.getText().toString();
		final String pwd = pwdEt.getText().toString();
		// The progress dialog is dismissed in the callback whether the request succeeds or fails.
		RequestFactory.User.verifyVcode(phoneStr, vcode, pwd).requestAsync(new RequestCallback() {
			@Override
			public void onRequestComplete(DataHull datahull) {
				Log.e(TAG, "----loadPersonInfo--datahull:" + datahull);
				postDataPgb.dismiss();
				if (datahull.isRequestSuccess()) {
					Intent it = new Intent(RegVcodeCheck.this ,CompleteInfo.class);
					JsonHolder<HashMap<String, String>> data = (JsonHolder) datahull.getParsedData();
					// The token is optional; userId is required and is parsed to an Integer for
					// the "uid" extra.
					if(!StringUtil.emptyAll(data.data.get("token"))) {
						// the token comes back encrypted with the lower-case MD5 of the password
						String token = AESHelper.getDecryptStr(MD5.getMD5Str(pwd).toLowerCase(), data.data.get("token"));
						it.putExtra("token", token);
					}
					it.putExtra("uid", Integer.valueOf(data.data.get("userId")));
					startActivity(it);
				} else {
					ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_vcode_btn:
			// The button is disabled before the request so repeated taps don't send duplicates;
			// failure re-enables it, and success keeps it disabled through startTimer.
			getVcodeBtn.setEnabled(false);
			RequestFactory.User.getVCode(phoneStr).requestAsync(new RequestCallback() {
				@Override
				public void onRequestComplete(DataHull datahull) {
					Log.e(TAG, "----loadPersonInfo--datahull:" + datahull);
					if (datahull.isRequestSuccess()) {
						startTimer();
					} else {
						getVcodeBtn.setEnabled(true);
						ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
					}
				}
			});
			break;
		default:
			break;
		}
	}

}
