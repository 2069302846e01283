/*
 * Lets the user edit their user name and hands the new value back to the caller. The original name
 * arrives in the "userName" extra and fills the field. The nav right button stays disabled until
 * the text differs from that original. Tapping the button runs doPost, which validates through
 * filter, returns the trimmed name as the "userName" extra with RESULT_OK, and finishes.
 */
package com.fm1031.app.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;

/***
 * 重置用户名
 */
public class ResetUserName extends APubActivity {

	public static final String TAG = "ResetUserName";

	EditText uNameEt;

	/**
	 * Original name from the intent; null when the extra is absent, in which case any edit enables
	 * the save button.
	 */
	private String uName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_user_v);
	}

	@Override
	public void initUi() {
		super.initUi();
		uNameEt = (EditText) this.findViewById(R.id.ruv_user_name_et);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		uName = this.getIntent().getStringExtra("userName");
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("用户名");
		if (uName != null) {
			uNameEt.setText(uName);
		}
		// The button is disabled before the watcher is attached, so the setText of the initial
		// name above cannot enable it.
		ViewUtils.setNavRightBtnUnable(navRightBtn);
		uNameEt.addTextChangedListener(watcher);
		ViewUtils.putCursorAfterLastSymbol(uNameEt);
	}

	@Override
	public void doPost() {
		if (filter()) {
			Intent intent = new Intent();
			intent.putExtra("userName", uNameEt.getText().toString().trim());
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	public boolean filter() {
		boolean flag = false;
		if (TextUtils.isEmpty(uNameEt.getText())) {
			ToastFactory.toast(this, "用户名不能为空", "error");
		} else {
			String userName = uNameEt.getText().toString().trim();
			int peNameLen = StringUtil.strLength(userName);
			if (peNameLen < 4 || peNameLen > 20) {
				ToastFactory.toast(this, R.string.reg_uname_length_tag, "error");
			} else {
				if (userName.equals(uName)){
					ToastFactory.toast(this, "用户名与原用户名相同无需保存", "error");
				}else {
					flag = true;
				}
			}
		}
		return flag;
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Compares the untrimmed text, unlike filter. With original "abcd", typing "abcd "
			// enables the button, but filter trims it back to "abcd" and rejects it as unchanged.
			if (uNameEt.getText().toString().equals(uName)) {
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

	@Override
	protected void rightBtnClick(View v) {
		doPost();
	}
}
