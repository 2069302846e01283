/*
 * Read-only confirmation of a withdrawal to an Alipay-style account. The caller passes a
 * MyBalanceModel as "my_balance", and initData shows its name, account and amount in disabled
 * fields. Pressing the button sends those same model values, not the field text, to
 * withDrawBalance. On success the balance screens are rebuilt.
 */
package com.fm1031.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.MyBalanceModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.LoadingDialog;

import lx.af.manager.ActivityTaskManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 确认提现界面
 */
public class ConfirmGetMoneyActivity extends MyActivity implements
		View.OnClickListener {
	
	public static final String TAG = ConfirmGetMoneyActivity.class                          
			                                                                                .getSimpleName();
	private MyBalanceModel myBalanceModel;
	
	private EditText myZfbNameEt,myZfbAccountEt,outMoneyEt;
	private Button getMoneyBtn ;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_money_out_confirm_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// initData and doPost read this model directly, so the caller must supply the extra.
		myBalanceModel=(MyBalanceModel) getIntent().getSerializableExtra("my_balance");
		if(myBalanceModel==null){
			
		}
		
	}

	@Override
	public void initUi() {
		super.initUi();
		navRightBtn.setVisibility(View.GONE);
		myZfbNameEt=(EditText) findViewById(R.id.et_zfb_name);
		myZfbAccountEt=(EditText) findViewById(R.id.et_zfb_num);
		outMoneyEt=(EditText) findViewById(R.id.et_money_out_num);
		getMoneyBtn=(Button) findViewById(R.id.btn_do_get_money);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		getMoneyBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_do_get_money:
			doPost();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText(R.string.get_money_text);
		ViewUtils.setNavRightBtnUnable(navRightBtn);
		// All three fields are disabled because the values were entered on the previous screen.
		// This one only confirms them.
		myZfbNameEt.setEnabled(false);
		myZfbAccountEt.setEnabled(false);
		outMoneyEt.setEnabled(false);
		
		if(!StringUtil.emptyAll(myBalanceModel.zfbName)){
			myZfbNameEt.setText(""+myBalanceModel.zfbName);
		}
		
		if(!StringUtil.emptyAll(myBalanceModel.zfbAccount)){
			myZfbAccountEt.setText(""+myBalanceModel.zfbAccount);
		}
		
		// The amount is turned into a string first, so the check runs on its text form.
		if(!StringUtil.emptyAll(""+myBalanceModel.outMoney)){
			outMoneyEt.setText(""+myBalanceModel.outMoney);
		}
	}
	
	private void doPost() {
		// Created on first use and reused for later presses.
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(this);
		}
		 loadingDialog.show();
		 loadingDialog.setLoadText("正在提交");
		// The arguments come from the model in the order account, name, then amount as text.
		RequestFactory.User.withDrawBalance(myBalanceModel.zfbAccount,myBalanceModel.zfbName,myBalanceModel.outMoney+"").requestAsync(new RequestCallback() {
			@Override
			public void onRequestComplete(DataHull d) {
				loadingDialog.dismiss();
				if (d.isRequestSuccess()) {
					// The balance and withdrawal screens are closed along with this one. A new
					// MyBalanceActivity is then started to take their place.
					ActivityTaskManager.finishActivities(MyBalanceActivity.class);
					ActivityTaskManager.finishActivities(GetMoneyActivity.class);
					finish();
					 startActivity(new Intent(ConfirmGetMoneyActivity.this, MyBalanceActivity.class));
				} else {
					// On failure the screen stays open, so the user can press the button again.
					ErrorHandlerFactory.typeJsonHolder().handleError(d);
				}

			}
		});
	}

}
