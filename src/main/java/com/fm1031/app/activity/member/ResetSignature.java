/*
 * Edits the personal signature passed in as the "signatureContent" extra. The right nav button is
 * enabled only while the text differs from that original, and a hint shows how many of the 48
 * characters remain. On confirm, filter trims and checks the text. A valid signature is returned
 * as the "signature" extra with RESULT_OK, which MyPersonInfo reads.
 */
package com.fm1031.app.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;

/**
 * 修改个人签名
 * 
 */
public class ResetSignature extends APubActivity {
	public static final String TAG = ResetSignature.class.getSimpleName();
	public static final int REQUEST_SIGN = 3;
	private String signature;
	private String uSignature;
	private static final int TOTAL_CHARS = 48; // 个性签名最多48个字

	EditText uSignatureEt;
	LinearLayout bodyV;
	View headV;
	TextView chars;
	
	private boolean isVisibile = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_signature_v);
	}

	@Override
	public void initUi() {
		super.initUi();
		bodyV = (LinearLayout) findViewById(R.id.body_v);
		headV = findViewById(R.id.head_v);
		uSignatureEt = (EditText) findViewById(R.id.ruv_user_name_et);
		chars = (TextView) findViewById(R.id.input_hint_tv);
	}
	
	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("个性签名");
		signature = getIntent().getStringExtra("signatureContent");
        // A null extra becomes "" so the equals calls in the watcher and in filter have a non-null
        // receiver.
        if (signature == null) {
            signature = "";
        }
		uSignatureEt.setText(signature);
		ViewUtils.setNavRightBtnUnable(navRightBtn);
		uSignatureEt.addTextChangedListener(watcher);
		ViewUtils.putCursorAfterLastSymbol(uSignatureEt);
		// Remaining count, e.g. a 10-character signature shows 38; text longer than 48 gives a
		// negative number.
		chars.setText("最多输入" + (TOTAL_CHARS - uSignatureEt.getText().length()) + "字");
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Compares the untrimmed text, so adding only spaces enables the button, though filter
			// later trims them and rejects the text as unchanged.
			if(signature.equals(uSignatureEt.getText().toString())){
				ViewUtils.setNavRightBtnUnable(navRightBtn);
			}else{
				ViewUtils.setNavRightBtnAble(navRightBtn);
			}
			chars.setText("最多输入" + (TOTAL_CHARS - s.length()) + "字");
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
		doUpdateUserInfo();
	}

	/**
	 * Returns a result and closes only when filter accepts; otherwise the screen stays open after
	 * filter's toast.
	 */
	public void doUpdateUserInfo() {
		if (filter()) {
			Intent intent = new Intent();
			intent.putExtra("signature", uSignature);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void doPost() {

	}

	@Override
	public boolean filter() {
		// Stores the trimmed text in uSignature, which doUpdateUserInfo sends, so filter must run
		// before that field is read.
		uSignature = uSignatureEt.getText().toString().trim();
		// 判断签名
		if (StringUtil.strLength(uSignature) > TOTAL_CHARS * 2) {
			ToastFactory.toast(this, R.string.reg_signature_length_tag, "error");
			postDataPgb.dismiss();
		}
		else if (signature.equals(uSignature)) {
			ToastFactory.toast(this, R.string.reg_signature_content_tag, "error");
			postDataPgb.dismiss();
		} else {
			return true;
		}
		return false;
	}

}
