/*
 * Lets the user pick a complaint target from a type list, shown while the search box is empty, or
 * a store search list, shown while it holds text. The searchNotEmpty flag records which list is on
 * screen, so each change between empty and non-empty swaps fragments once. A tapped store is
 * returned at once under "storeModel". A tapped type starts another picker with request code 2,
 * and its RESULT_OK data is forwarded unchanged to this activity's caller before this one
 * finishes. brandCode goes only to that picker, brandName only into the type fragment's arguments.
 */
package com.fm1031.app.activity.focus.complaint;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.czfw.app.R;
import com.fm1031.app.abase.AFragment;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;

public class SearchComplaintType extends MyActivity implements
		FragmentComplaintType.TypeClickListener,
		FragmentComplaintObject.ComplaintItemClickListener {
	public static final String TAG = SearchComplaintType.class.getSimpleName();

	private EditText searchEt;
	private String searchStr;

	private FragmentComplaintType typeFragment;
	private FragmentComplaintObject objectFragment;

	private FragmentManager mFragmentManager;
	
	private String brandCode;
	private String brandName;
	
	private final int TYPE_INDEX = 0;
	private final int OBJECT_INDEX = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_search_complaint_object);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		brandCode = getIntent().getStringExtra("brandCode");
		brandName = getIntent().getStringExtra("brandName");
		Log.i(TAG, "----brandCode:"+brandCode);
	}

	@Override
	public void initUi() {
		super.initUi();
		searchEt = (EditText) findViewById(R.id.search_et);

		navTitleTv.setVisibility(View.VISIBLE);

		GradientDrawable myGrad = (GradientDrawable) searchEt.getBackground();
		myGrad.setColor(Color.WHITE);
		myGrad.setStroke(1, 0x33666666);
		myGrad.setCornerRadius(ScreenUtil.dip2px(this, 2));
	}

	@Override
	public void initListener() {
		super.initListener();
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchChange(s.toString());
			}
		});
	}

	/**
	 * False while the type list shows, true while the search list shows; it starts false, matching
	 * the type list set up in initData.
	 */
	private boolean searchNotEmpty;

	/**
	 * Typing "a", then "ab", then clearing: "a" swaps to the search list and queries "a", "ab"
	 * only queries again, and "" swaps back to the type list. The store type passed here is always
	 * 0, unlike the per-type searches in SearchComplaintObject.
	 */
	private void searchChange(String searchStr) {
		if (StringUtil.empty(searchStr) && searchNotEmpty) {
			searchNotEmpty = false;
			setFragment(TYPE_INDEX);
		} else if (!searchNotEmpty && !StringUtil.empty(searchStr)) {
			searchNotEmpty = true;
			setFragment(OBJECT_INDEX);
			objectFragment.setRequestData(0,searchStr);
			if (objectFragment.isCreated) {
				objectFragment.loadFirstAndScrollToTop();
			}
		} else if (searchNotEmpty && !StringUtil.empty(searchStr)) {
			objectFragment.setRequestData(0,searchStr);
			objectFragment.loadFirstAndScrollToTop();
		}

		if (!StringUtil.empty(searchStr))
			this.searchStr = searchStr;
	}

	@Override
	public void initData() {
		super.initData();
		searchEt.setHint("搜索4S店或保险公司");

		mFragmentManager = getSupportFragmentManager();
		setFragment(TYPE_INDEX);
	}
	private void setFragment(int index) {
		switch (index) {
		case TYPE_INDEX:
			if (typeFragment == null) {
				typeFragment = new FragmentComplaintType();
				// Without brandName the type fragment gets no arguments bundle at all.
				if (brandName != null){
					Bundle bundle = new Bundle();
					bundle.putString("brandName", brandName);
					typeFragment.setArguments(bundle);
				}
				typeFragment.setTypeClickListener(this);
			}
			replace(typeFragment);
			break;
			
		case OBJECT_INDEX:
			if (objectFragment == null) {
				// Unlike SearchComplaintObject, this search fragment gets no brandCode argument.
				objectFragment = new FragmentComplaintObject();
				objectFragment.setComplaintItemClickListener(this);
			}
			replace(objectFragment);
			break;
		default:
			break;
		}
	}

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
	public void itemClick(StoreModel storeModel) {
		if (storeModel != null) {
			Intent intent = new Intent();
			intent.putExtra("storeModel", storeModel);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void typeClick(int storeType) {
		// Type 3 is a target the user types; the others are picked from the store lists.
		Intent intent = new Intent(this, storeType == 3 ? InputComplaintObject.class : SearchComplaintObject.class);
		intent.putExtra("brandCode", brandCode);
		intent.putExtra("storeType", storeType);
		intent.putExtra("select", true);
		// With "select" true, SearchComplaintObject hands a tapped store back through setResult,
		// and that result arrives in onActivityResult below under request code 2.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && requestCode == 2
				&& data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
