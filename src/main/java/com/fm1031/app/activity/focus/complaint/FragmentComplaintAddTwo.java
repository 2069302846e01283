/*
 * Collects the complainant's name and phone for a complaint built in earlier steps and passed in
 * the "complaintData" argument, then submits it. initData fills the phone from the logged-in user
 * or, when that user has no mobile, shows the verification-code row. On submit, filter checks the
 * input. If the code row is visible, the typed phone is bound first. Local pictures are then
 * uploaded and replaced by the server results, and doPost sends the form. Success tells the
 * listener to switch to fragment 2. The loading dialog opened at submit is dismissed on every
 * upload, bind or post result except a successful bind or upload, which continues the chain.
 */
package com.fm1031.app.activity.focus.complaint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.AAFragment;
import com.fm1031.app.abase.AFragment;
import com.fm1031.app.activity.focus.model.ComplaintAddModel;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.util.upload.ImageUploader;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lx.af.manager.GlobalThreadManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewUtils.BufferedOnClickListener;

public class FragmentComplaintAddTwo extends AFragment{
	public static final String TAG = FragmentComplaintAddTwo.class.getSimpleName();

	private View layoutView;
	/**
	 * Must be set through setListener before submit: a click with no listener does nothing after
	 * validation, and doPost calls it on success.
	 */
	private AAFragment.onFragmentChangeListener mListener;
	private EditText nameEt;
	private EditText phoneEt;
	private View codeV;
	private EditText codeEt;
	private TextView sendCodeTv;
	private Button submitBtn;
	/**
	 * code, userName and buildPhone are filled by filter and checkPhone, then reused by the bind
	 * call and doPost.
	 */
	private String code;
	private String userName;
	private String buildPhone;
	/**
	 * Seconds left on the resend countdown; reset to 60 each time a code request succeeds.
	 */
	private int time = 60;
	private LoadingDialog mLoadingDialog;
	/**
	 * Read from the arguments in initData; upImage later swaps its localPic paths for uploaded pic
	 * entries.
	 */
	private ComplaintAddModel complaintData;
	public void setListener(AAFragment.onFragmentChangeListener listener) {
		mListener = listener;
	}

	public FragmentComplaintAddTwo() {
		super();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_complaint_add2,null);
		obtainView(layoutView);
		return layoutView;
	}

	@Override
	public void obtainView(View view) {
		super.obtainView(view);
		nameEt = view.findViewById(R.id.name_et);
		phoneEt = view.findViewById(R.id.phone_et);
		codeV = view.findViewById(R.id.code_v);
		codeEt = view.findViewById(R.id.code_et);
		sendCodeTv = view.findViewById(R.id.send_code_tv);
		submitBtn = view.findViewById(R.id.submit_btn);
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setLoadText("正在提交");
		initListener();
	}

	/**
	 * Shows a toast for the first failing rule and returns false: empty name, bad phone, then an
	 * empty code, which counts only when the account has no mobile on record. It also stores the
	 * field values for later steps.
	 */
	private boolean filter() {
		userName = nameEt.getText().toString();
		if (StringUtil.empty(userName)) {
			ToastFactory.toast(getActivity(),"姓名不能为空","");
			return false;
		}
		if (!checkPhone())
			return false;
		code = codeEt.getText().toString().trim();
		// Mirrors initData, which shows the code row only when the user's mobile is empty, so
		// users who already have a phone skip the code.
		if (StringUtil.empty(AccountManager.getInstance().getUser().mobile)) {
			if (StringUtil.empty(code)) {
				ToastFactory.toast(getActivity(), "验证码不能为空", "");
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the untrimmed text in buildPhone. The empty check runs before the format check so an
	 * empty field gets its own message.
	 */
	private boolean checkPhone() {
		buildPhone = phoneEt.getText().toString();
		if (StringUtil.empty(buildPhone)) {
			ToastFactory.toast(getActivity(),"手机号不能为空","");
			return false;
		}
		if (!StringUtil.isMobile(buildPhone)) {
			ToastFactory.toast(getActivity(),"手机号格式错误","");
			return false;
		}
		return true;
	}

	private void initListener() {
		sendCodeTv.setOnClickListener(new BufferedOnClickListener() {
			@Override
			public void onBufferedClick(View v, int count) {
				// The code is sent to the typed phone. Only a successful request disables the
				// button and starts the countdown, so after a failure it stays clickable.
				if (checkPhone()) {
					RequestFactory.User.getVCode(buildPhone).requestAsync(new RequestCallback() {
						@Override
						public void onRequestComplete(DataHull datahull) {
							if (datahull.isRequestSuccess()) {
								sendCodeTv.setEnabled(false);
								codeEt.requestFocus();
								time = 60;
								setSendCodeTvText();
							} else {
								ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
							}
						}
					});
				}
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"---onClick");
				if (!filter())
					return;
				if (mListener != null) {
					mLoadingDialog.show();
					// A visible code row means the account had no mobile. The typed phone and code
					// are bound first, and the complaint is posted only after the bind succeeds.
					if (codeV.getVisibility() == View.VISIBLE) {
						AccountManager.getInstance().bindPhone(buildPhone, code, new UserCallback(){
							@Override
							public void onSuccess(User user) {
								toPost();
							}

							@Override
							public void onFail(int errCode, DataHull datahull) {
								mLoadingDialog.dismiss();
								ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
							}
						});
					} else {
						toPost();
					}
				}
			}
		});
	}

	/**
	 * Uploads first when local picture paths exist, otherwise posts directly; both paths end in
	 * doPost or a dismissed dialog.
	 */
	private void toPost() {
		if (complaintData.localPic != null && complaintData.localPic.size() > 0) {
			upImage();
		} else {
			doPost();
		}
	}

	/**
	 * Reschedules itself every 1000 ms on the UI thread, lowering time by one each tick. Starting
	 * from 60, it shows 60, 59 … 1, and when time reaches 0 it shows the resend text and enables
	 * the view again, about 60 s after the send.
	 */
	private void setSendCodeTvText() {
		if (time > 0) {
			sendCodeTv.setText(time + "秒后重新发送");
			GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					time--;
					setSendCodeTvText();
				}
			}, 1000);
		} else {
			sendCodeTv.setText("重新发送");
			sendCodeTv.setEnabled(true);
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Expects a serializable ComplaintAddModel under "complaintData"; getArguments is used
		// without a null check.
		complaintData = (ComplaintAddModel) getArguments().getSerializable("complaintData");
		// For a user who is not logged in, the phone is not filled in and the code row stays in
		// its layout state.
		if (AccountManager.getInstance().isLogin()) {
			User user = AccountManager.getInstance().getUser();
			buildPhone = user.mobile;
			if (!StringUtil.empty(buildPhone)) {
				phoneEt.setText(buildPhone);
			} else {
				codeV.setVisibility(View.VISIBLE);
			}
		}
		Log.e(TAG, "---complaintData:" + complaintData);
	}

	private void upImage() {
		ImageUploader imageUploader = new ImageUploader(TAG);
		// Copies the path list into an array because uploadArray takes String[].
		String[] uploadImages = new String[complaintData.localPic.size()];
		for (int i = 0; i < complaintData.localPic.size(); i++) {
			uploadImages[i] = complaintData.localPic.get(i);
		}
		imageUploader.uploadArray(uploadImages, UploadImageHelper.Type.CAR_PIC, new UploadImageHelper.UploadArrayListener() {
			@Override
			public void onUploadComplete(ImageInfoModel[] uploadSuccList, String[] uploadErrors) {
				// Counts as success if at least one image uploaded; only the successful results go
				// into pic, and uploadErrors is not read.
				if (uploadSuccList != null && uploadSuccList.length > 0) {
					// Clearing localPic means a second submit after a failed post finds no local
					// paths and posts the already uploaded pic list directly.
					complaintData.localPic = null;
					complaintData.pic = new ArrayList<ImageInfoModel>();
					for(int i =0; i < uploadSuccList.length; i++) {
						complaintData.pic.add(uploadSuccList[i]);
					}
					doPost();
				} else {
					mLoadingDialog.dismiss();
					ToastFactory.toast(getActivity(),"上传图片失败","error");
				}
			}
		});
	}

	/**
	 * Builds the form fields. buytime and mileage are sent only when non-empty, orgName only for
	 * type 3 (a target the user typed), and pic is sent as JSON only when present.
	 */
	private void doPost() {
		Log.i(TAG,"---doPost");
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", userName);
		params.put("type", complaintData.type+"");
		if (!StringUtil.empty(complaintData.buytime)) {
			params.put("buytime", complaintData.buytime);
		}
		if (complaintData.type == 3) {
			params.put("orgName", complaintData.orgName);
		}
		if (!StringUtil.empty(complaintData.mileage)) {
			params.put("mileage", complaintData.mileage);
		}
		params.put("orgId", complaintData.id + "");
		params.put("content", complaintData.content);
		params.put("series", complaintData.carSelect.Brand_Series_code);
		// The mobile is read again from the field and trimmed, unlike buildPhone.
		params.put("mobile", phoneEt.getText().toString().trim());
		if (complaintData.pic != null && complaintData.pic.size() > 0) {
			params.put("pic", GsonUtil.objectToJson(complaintData.pic));
		}
		Log.i(TAG,"---params:" + params);
		RequestFactory.Complaint.add(params).requestAsync(new RequestCallback(){
			@Override
			public void onRequestComplete(DataHull datahull) {
				Log.i(TAG,"--datahull:" + datahull.toString());
				mLoadingDialog.dismiss();
				if (datahull.isRequestSuccess()) {
					mListener.setFragment(2);
				} else {
					ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
					// Shows both the server error through the handler and a generic failure toast.
					ToastFactory.toast(getActivity(), "发投诉失败", "failed");
				}
			}
		});
	}
}
