/*
 * Runs a three-step complaint-posting flow in one activity. Each step has its own fragment in the
 * fragment_v container, with step labels and a progress bar above them. Step fragments call back
 * through setFragment with ONE_INDEX, TWO_INDEX or THREE_INDEX. That marks the step's label,
 * starts the bar moving toward the step's mark and hides the other fragments instead of removing
 * them. The model from the launching intent goes into step one's arguments, and step two takes
 * whatever step one left under "complaintData" in its own arguments. leftBtnClick and the back key
 * both go through goBack.
 */
package com.fm1031.app.activity.focus.complaint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.AAFragment;
import com.fm1031.app.abase.AFragment;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.activity.focus.model.ComplaintAddModel;

public class PubComplaint extends MyActivity implements
	AAFragment.onFragmentChangeListener {

    public static final String TAG = PubComplaint.class.getSimpleName();
	
	
	public static final int ONE_INDEX = 0;
	public static final int TWO_INDEX = 1;
	public static final int THREE_INDEX = 2;
	private TextView stepOneTv;
	private TextView stepTwoTv;
	private TextView stepThreeTv;

	private ProgressBar progressBar;
	private int progress;
	private int UPDATE_CYCLE = 30;
	public static final int MSG_ONE_PROGRESS = 1;
	public static final int MSG_TWO_PROGRESS = 2;
	public static final int MSG_THREE_PROGRESS = 3;
	/**
	 * Each message adds 5 and posts itself again until the step's cap (100, 200 or 300) is passed,
	 * then clamps to the cap and stops. From 0, twenty ticks reach exactly 100 and still post
	 * again; the twenty-first gives 105, which is clamped to 100, about 21 × 30 = 630 ms in all.
	 * All three cases share progress, so step two's animation starts from where step one stopped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ONE_PROGRESS:
				progress = progress + 5;
				if (progress > 100) {
					progress = 100;
				} else {
					handler.sendEmptyMessageDelayed(MSG_ONE_PROGRESS,
							UPDATE_CYCLE);
				}
				progressBar.setProgress(progress);
				break;
			case MSG_TWO_PROGRESS:
				progress = progress + 5;
				if (progress > 200) {
					progress = 200;
				} else {
					handler.sendEmptyMessageDelayed(MSG_TWO_PROGRESS,
							UPDATE_CYCLE);
				}
				progressBar.setProgress(progress);
				break;
			case MSG_THREE_PROGRESS:
				progress = progress + 5;
				if (progress > 300) {
					progress = 300;
				} else {
					handler.sendEmptyMessageDelayed(MSG_THREE_PROGRESS,
							UPDATE_CYCLE);
				}
				progressBar.setProgress(progress);
				break;
			default:
				break;
			}
		}

	};

	private FragmentComplaintAddOne mFragmentOne;
	private FragmentComplaintAddTwo mFragmentTwo;
	private FragmentComplaintAddThree mFragmentThree;

	private FragmentManager mFragmentManager;

	private ComplaintAddModel complaintData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_complaint_add_v);

	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// The extra may be absent, leaving complaintData null; step1 then gives fragment one an
		// empty bundle.
		complaintData = (ComplaintAddModel) getIntent().getSerializableExtra(
				"ComplaintAddModel");
	}

	@Override
	public void initUi() {
		super.initUi();
		stepOneTv = (TextView)findViewById(R.id.step_one_tv);
		stepTwoTv = (TextView)findViewById(R.id.step_two_tv);
		stepThreeTv = (TextView)findViewById(R.id.step_three_tv);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_v);
		

	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("发投诉");
		navRightBtn.setVisibility(View.GONE);
		mFragmentManager = getSupportFragmentManager();
		step1();
	}

	@Override
	public void setFragment(int index) {
		switch (index) {
		case ONE_INDEX:
			step1();
			break;
		case TWO_INDEX:
			step2();
			break;
		case THREE_INDEX:
			step3();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the first animation only once; on later resumes progress is above 0, so the bar
		// is not restarted.
		if (progress == 0)
			handler.sendEmptyMessageDelayed(MSG_ONE_PROGRESS, UPDATE_CYCLE);
	}

	private void step1() {
		if (mFragmentOne == null) {
			mFragmentOne = new FragmentComplaintAddOne();
			Bundle bundle = new Bundle();
			if(complaintData != null)
				bundle.putSerializable("ComplaintAddModel",complaintData);
			mFragmentOne.setArguments(bundle);
			mFragmentOne.setListener(this);
		}
		stepOneTv.setSelected(true);
		replace(mFragmentOne);
	}

	private void step2() {
		handler.sendEmptyMessageDelayed(MSG_TWO_PROGRESS, UPDATE_CYCLE);
		if (mFragmentTwo == null) {
			mFragmentTwo = new FragmentComplaintAddTwo();
			mFragmentTwo.setArguments(new Bundle());
			mFragmentTwo.setListener(this);
		}
		// Step one's argument bundle is the hand-off: its "complaintData" value replaces
		// complaintData, even when null, and is copied into step two's arguments on every visit.
		if(mFragmentOne != null){
			complaintData = (ComplaintAddModel) mFragmentOne.getArguments().getSerializable("complaintData");			
		}
		mFragmentTwo.getArguments().putSerializable("complaintData", complaintData);

		stepTwoTv.setSelected(true);
		replace(mFragmentTwo);
	}

	private void step3() {
		handler.sendEmptyMessageDelayed(MSG_THREE_PROGRESS, UPDATE_CYCLE);
		if (mFragmentThree == null) {
			mFragmentThree = new FragmentComplaintAddThree();
		}

		stepThreeTv.setSelected(true);
		replace(mFragmentThree);
	}

	/**
	 * Hides every other visible fragment, then shows the target if its isCreated flag is set or
	 * adds it to fragment_v otherwise. No fragment is removed, so each step keeps its state while
	 * another is on screen.
	 */
	private void replace(AFragment fragment) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (mFragmentManager.getFragments() != null
				&& mFragmentManager.getFragments().size() > 0) {
			for (Fragment f : mFragmentManager.getFragments()) {
				if (f != fragment && f.isVisible())
					transaction.hide(f);
			}
		}
		if (fragment.isCreated) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fragment_v, fragment);
		}
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void leftBtnClick(View v) {
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the back key's down event is consumed and sent to goBack, so default back handling
		// does not run for it; other keys behave normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			ret = true;
		} else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void goBack() {
		// Three cases in order: step one on screen with input asks first, step two on screen
		// returns to step one, and anything else, step three included, leaves through
		// onBackPressed.
		if (mFragmentOne.isVisible() && mFragmentOne.hasInputInfo()) {
			AlertDialog nameDialog = new AlertDialog.Builder(PubComplaint.this)
					.setTitle("提示")
					.setMessage("是否放弃投诉")
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								// This handler is empty, so the button only closes the dialog and
								// keeps the user on the form.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									onBackPressed();
								}
							}).create(); // 创建对话框
			nameDialog.show(); // 显示对话框

		} else if (mFragmentTwo != null && mFragmentTwo.isVisible()) {
			// stepTwoTv is cleared here because step1 only selects labels, and the bar jumps
			// straight back to step one's mark of 100 without animating.
			step1();
			stepTwoTv.setSelected(false);
			progress = 100;
			progressBar.setProgress(progress);
		} else {
			onBackPressed();
		}
	}

}
