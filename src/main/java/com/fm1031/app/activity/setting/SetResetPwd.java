/*
 * Changes the signed-in user's password, given the old password and a new one typed twice. The
 * right nav button leads through doPost to resetPwdBtnListener, which validates, hides the
 * keyboard, shows the progress dialog and calls AccountManager.modifyPassword. Both callbacks
 * dismiss that dialog, and success closes the screen.
 */
package com.fm1031.app.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;

public class SetResetPwd extends APubActivity {

	public static final String TAG = "SetResetPwd";

	View bodyV;
	View topV;

	TextView oldPwdTag;
	EditText oldPwdEt;

	TextView newPwdTag;
	EditText newPwdEt;

	TextView surePwdTag;
	EditText confirmPwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_reset_pwd_v);

	}

	/**
	 * Views are looked up by id here rather than injected, so the fields are set only once this
	 * runs.
	 */
	@Override
	public void initUi() {
		super.initUi();

		bodyV = findViewById(R.id.body_v);
		topV = findViewById(R.id.top_v);

		oldPwdTag = (TextView) findViewById(R.id.old_pwd_tag_tv);
		oldPwdEt = (EditText) findViewById(R.id.srp_old_pwd_et);

		newPwdTag = (TextView) findViewById(R.id.new_pwd_tag_tv);
		newPwdEt = (EditText) findViewById(R.id.srp_new_pwd_et);

		surePwdTag = (TextView) findViewById(R.id.sure_pwd_tag_tv);
		confirmPwdEt = (EditText) findViewById(R.id.srp_confirm_et);

	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("修改密码");

		navRightBtn.setBackgroundResource(0);
		navRightBtn.setTextSize(0, getResources()
				.getDimension(R.dimen.top_nav_size));
		navRightBtn.setText("完成");
	}

	private String pwdStr;
	private String pwdConfirmStr;

	private boolean validate() {

		boolean isPass = false;

		// The old password is only checked for emptiness here.
		if (TextUtils.isEmpty(oldPwdEt.getText())) {
			ToastFactory.toast(SetResetPwd.this, "密码不能为空",
					"error");
			return isPass;
		}

		pwdStr = newPwdEt.getText().toString();
		pwdConfirmStr = confirmPwdEt.getText().toString();

		// The new password must pass StringUtil.isValidPassword and then equal the confirmation
		// exactly, including case and spaces.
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

		isPass = true;
		return isPass;
	}

	public void resetPwdBtnListener() {
		if (validate()) {
			ViewUtils.setKeyboardVisible(oldPwdEt, false);
			// Shown here rather than in doResetPwd, and dismissed in both of its callbacks.
			postDataPgb.show();
			doResetPwd();
		}
	}

	private void doResetPwd() {
		// Both passwords are read again from the fields after validate.
		String oldPwd = oldPwdEt.getText().toString();
		String newPwd = newPwdEt.getText().toString();
		AccountManager.getInstance().modifyPassword(oldPwd, newPwd,
				new UserCallback() {
					@Override
					public void onSuccess(User user) {
						postDataPgb.dismiss();
						ToastFactory.toast(SetResetPwd.this, "修改成功",
								"success");
						// Closes without opening another screen, unlike the forgotten-password
						// flow.
						finish();
					}

					@Override
					public void onFail(int code, DataHull d) {
						postDataPgb.dismiss();
						ErrorHandlerFactory.typeJsonHolder().handleError(d);

					}
				});
	}

	@Override
	public boolean filter() {
		return false;
	}

	@Override
	public void doPost() {
	    resetPwdBtnListener();
	}

	 @Override
    protected void rightBtnClick(View v) {
        doPost();
    }
}
