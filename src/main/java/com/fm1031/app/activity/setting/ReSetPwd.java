/*
 * Resets a forgotten password for the phone number passed in the "mobile" intent extra, using a
 * verification code the user types in. Tapping the send label requests a code. On success it
 * restarts a 60-step countdown that mHandler drives one second at a time, sharing the time counter
 * with changeSendTime and sendCode. The right nav button runs validate, which also stores the
 * entered code in codeString. Only if that passes does doResetPwd send the number, code and new
 * password to AccountManager and open Login on success.
 */
package com.fm1031.app.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;

public class ReSetPwd extends APubActivity {

	public static final String TAG = "ReSetPwd";

	@ViewInject(id = R.id.set_my_new_pwd_et)
	EditText newPwdEt;

	@ViewInject(id = R.id.set_mypsw_confirm_et)
	EditText confirmPwdEt;

	private String mobile;

	private String pwdStr;
	private String pwdConfirmStr;
	/**
	 * Message what value for one countdown tick; mHandler ignores any other value.
	 */
	private final int CHANGE_TIME = 1;
	private final int SEND_TIME = 60;
	/**
	 * Seconds left before a resend is allowed; changeSendTime decrements it, mHandler reads it,
	 * and sendCode sets it back to 60 on success.
	 */
	private int time = SEND_TIME;

	private TextView sendTv;
	@ViewInject(id = R.id.input_verification_code_et)
	EditText codeEditText;
	/**
	 * Filled by validate and read by doResetPwd, so validate must run first.
	 */
	private String codeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_my_pwd_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Phone number used both to request the code and to reset the password; null if the extra
		// is absent.
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void initUi() {
		super.initUi();

		sendTv = (TextView) findViewById(R.id.send_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		sendTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("重置密码");

		navRightBtn.setBackgroundResource(0);
		navRightBtn.setTextSize(0, getResources()
				.getDimension(R.dimen.top_nav_size));
		navRightBtn.setText("完成");

		// Starts a countdown from the initial 60 as soon as the screen opens, before any code has
		// been requested here.
		changeSendTime();
	}

	private void sendCode() {
		postDataPgb.setLoadText("正在发送");
		postDataPgb.show();
		RequestFactory.User.getForgetPwdVCode(mobile).requestAsync(
				new RequestCallback() {

					@Override
					public void onRequestComplete(DataHull datahull) {
						postDataPgb.dismiss();
						if (datahull.isRequestSuccess()) {
							// Stays disabled until mHandler sees time reach 0 and enables it
							// again.
							sendTv.setEnabled(false);

							// Restarts from 60: the label shows 60 now, changeSendTime drops time
							// to 59, and the next tick shows 59.
							time = 60;
							sendTv.setText(time + "秒后重新发送");
							changeSendTime();
						} else {
							// On failure the response's data text, when present, is shown in a
							// dialog that offers a call; otherwise a generic toast appears.
							JsonHolder<String> jsonHolder = datahull
									.getParsedData();
							if (jsonHolder != null
									&& !StringUtil.empty(jsonHolder.data)) {
								tagDialog(jsonHolder.data);
							} else {
								ToastFactory.toast(ReSetPwd.this, "发送失败",
										"error");
							}
						}
					}
				});

	}

	private void tagDialog(String tagStr) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(tagStr)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton("拨打客服", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dials a fixed number, not anything taken from the response.
						Intent it = IntentFactory.getDialIntent("400-000-0000");
						startActivity(it);
						
					}
				}).create().show();
	}

	// counts down one second per message while time remains
	private void changeSendTime() {
		// Each call uses up one second before posting, so starting at 60 the ticks show 59 down to
		// 1, and the tick that finds 0 restores the label about 60 seconds after the start.
		if (time > 0) {
			time--;
			mHandler.sendEmptyMessageDelayed(CHANGE_TIME, 1000);
		}
	}

	/**
	 * Created without a looper, so it binds to the thread that constructs the activity, the UI
	 * thread, which lets handleMessage update sendTv directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_TIME:
				// time was already decremented before this message was posted, so 0 here means the
				// wait is over.
				if (time > 0) {
					sendTv.setText(time + "秒后重新发送");
					changeSendTime();
				} else {
					sendTv.setText("重新发送验证码");
					sendTv.setEnabled(true);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The right nav button is the submit action here; doPost stays empty.
	 */
	@Override
	protected void rightBtnClick(View v) {
		resetPwdBtnListener();
	}

	private void resetPwdBtnListener() {
		if (validate()) {
			doResetPwd();
		}
	}

	private void doResetPwd() {
		// With no connection nothing is sent and no progress dialog is shown.
		if (NetUtil.isConnected(this, null)) {
			postDataPgb.setLoadText("正在提交");
			postDataPgb.show();
			// Read again from the field; validate has already checked that it matches the
			// confirmation.
			String password = newPwdEt.getText().toString();

			AccountManager.getInstance().resetPassword(mobile, codeString,
					password, new UserCallback() {

						@Override
						public void onSuccess(User user) {
							postDataPgb.dismiss();
							ToastFactory.toast(ReSetPwd.this, "修改成功",
									"success");
							// After a successful reset the user goes to Login and this screen
							// closes.
							Intent it = new Intent(ReSetPwd.this, Login.class);
							startActivity(it);
							finish();
						}

						@Override
						public void onFail(int error, DataHull d) {
							postDataPgb.dismiss();
							ErrorHandlerFactory.typeJsonHolder().handleError(d);

						}
					});
		}
	}

	private boolean validate() {
		boolean isPass = false;
		codeString = codeEditText.getText().toString();
		if (StringUtil.empty(codeString)) {
			ToastFactory.toast(this, R.string.ec_code_toast_code_null,
					"info", false);
			return isPass;
		}
		// Codes shorter than 4 characters are rejected before any password check; for example
		// "123" fails here.
		if (codeString.length() < 4) {
			ToastFactory.toast(this, R.string.ec_code_toast_code_error,
					"error", false);
			return isPass;
		}

		pwdStr = newPwdEt.getText().toString();
		pwdConfirmStr = confirmPwdEt.getText().toString();

		if (!StringUtil.isValidPassword(pwdStr)) {
			ToastFactory.toast(this, R.string.user_pwd_invalid,
					"error");
			return isPass;
		}

		if (!pwdStr.equals(pwdConfirmStr)) {
			ToastFactory.toast(this, R.string.user_pwd_confirm_incorrect,
					"error");
			return isPass;
		}

		// Reached only when the code, the password rule and the confirmation all pass.
		isPass = true;
		return isPass;
	}

	@Override
	public boolean filter() {
		return false;
	}

	@Override
	public void doPost() {
	}

}
