/*
 * Lets the user type a complaint target by name. On submit it checks the name, returns it as a
 * type-3 StoreModel under the "storeModel" extra with RESULT_OK, and closes.
 */
package com.fm1031.app.activity.focus.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.ToastFactory;

public class InputComplaintObject extends APubActivity {
	private EditText nameEt;
	private Button submitBtn;
	private final int storeType = 3;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_input_complaint_object_v);
	}

	@Override
	public void initUi() {
		super.initUi();
		nameEt = findViewById(R.id.name_et);
		submitBtn = findViewById(R.id.submit_btn);
	}

	@Override
	public void initListener() {
		super.initListener();
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filter()) {
					doPost();
				}
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void doPost() {
		StoreModel storeModel = new StoreModel();
		// Type 3 is the typed-target case, for which the complaint form sends orgName.
		storeModel.type = 3;
		storeModel.name = this.name;
		Intent intent = new Intent();
		intent.putExtra("storeModel",storeModel);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public boolean filter() {
		// The text is not trimmed before the empty check.
		name = nameEt.getText().toString();
		if (StringUtil.empty(name)) {
			ToastFactory.toast(this,"请输入您的投诉对象","");
			return false;
		}
		return true;
	}
	
}
