/*
 * Switches among three list fragments in fragment_v, hiding rather than removing them: a full
 * store list, a store search list and a tag search list. The intent supplies storeType, brandCode
 * and select. Without select, tab clicks arrive in onClick, and clicking the first tab during
 * initData produces the first list. Every change in the search box runs searchChange, which uses
 * the saved searchStr and tagSearch to choose a fragment and pass it the query. A result for
 * request code 2 is passed back to this activity's caller.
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
import com.fm1031.app.activity.focus.FocusStoreDetailsActivity;
import com.fm1031.app.activity.focus.FragmentStoreList;
import com.fm1031.app.activity.focus.FragmentTagListBySearch;
import com.fm1031.app.activity.focus.TagItemClickListener;
import com.fm1031.app.activity.focus.model.FocusTagModel;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;

import lx.af.utils.ViewUtils.SelectorRadioGroup;

/**
 * Lists stores of storeType: 1 is titled as 4S shops and 2 as insurers. In select mode a tapped
 * store is returned to the caller, otherwise its details open. Outside select mode a third tab
 * searches complaint tags, and a tapped tag opens its complaints.
 */
public class SearchComplaintObject extends MyActivity implements View.OnClickListener,
FragmentComplaintObject.ComplaintItemClickListener, TagItemClickListener{
	public static final String TAG = SearchComplaintObject.class.getSimpleName();
	
	/**
	 * Read from the intent with 0 when absent; onClick rewrites it to 1 or 2 as tabs change.
	 */
	private int storeType;
	private String brandCode;
	private boolean select;
	
	
	private View btnGroupV;
	private SelectorRadioGroup titleSelector;

	private EditText searchEt;
	/**
	 * The text from the previous searchChange; comparing with it is how an empty-to-non-empty
	 * change is found.
	 */
	private String searchStr;
	
	private FragmentStoreList allListFragment;
	private FragmentComplaintObject objectFragment;
	private FragmentTagListBySearch tagFragment;
	/**
	 * Set when the tag tab is clicked and cleared only by reSetStoreType; while set, every text
	 * change goes to the tag search.
	 */
	private boolean tagSearch;

	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_search_complaint_object);
	}
	
							
	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		storeType = getIntent().getIntExtra("storeType", 0);
		brandCode = getIntent().getStringExtra("brandCode");
		select = getIntent().getBooleanExtra("select", false);
	}

	@Override
	public void initUi() {
		super.initUi();
		btnGroupV = findViewById(R.id.title_btn_group_v);
		
		searchEt = (EditText)findViewById(R.id.search_et);
		// The cast requires the search_et background to be a GradientDrawable; fill, 1 px stroke
		// and 2 dp corners are then set in code.
		GradientDrawable myGrad = (GradientDrawable)searchEt.getBackground();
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
	 * Fragments swap only when the text moves from empty to non-empty or back. Every non-empty
	 * query reloads the search list. In select mode, empty text reloads the same list with no
	 * query, which relies on initData having created objectFragment. On the tag tab every text,
	 * empty too, searches the tags.
	 */
	private void searchChange(String searchStr){
		if (tagSearch) {
			setTagFragment(searchStr);
		} else if(!StringUtil.empty(searchStr)){
			// Typing "ab" shows the search fragment on "a", since the saved text was null or
			// empty, and on "b" only changes the query to "ab".
			if(StringUtil.empty(this.searchStr)){
				setObjectFragment();
			} 
			objectFragment.setRequestData(storeType,searchStr);
			// A fragment not yet created only receives the request data; once created it reloads
			// from the first page and scrolls to the top.
			if(objectFragment.isCreated){
				objectFragment.loadFirstAndScrollToTop();
			}
		}else {
			if (!select) {
				setAllListFragment();
			}else{
				objectFragment.setRequestData(storeType, null);
				if (objectFragment.isCreated) {
					objectFragment.loadFirstAndScrollToTop();
				}
			}
		}
		
		this.searchStr = searchStr;
	}

	@Override
	public void initData() {
		super.initData();
		switch (storeType) {
		case 1:
			navTitleTv.setText("4S店");
			searchEt.setHint("搜索");
			break;
		case 2:
			navTitleTv.setText("保险公司");
			searchEt.setHint("搜索");
			break;
		default:
			break;
		}
			
		mFragmentManager = getSupportFragmentManager();
		Log.i(TAG, "------select:"+select);
		if (select) {//选择4s店,直接显示搜索页列表
			navTitleTv.setVisibility(View.VISIBLE);
			btnGroupV.setVisibility(View.GONE);
			
			setObjectFragment();
			// Select mode skips the tabs and opens on the search fragment with no query; the
			// empty-text branch of searchChange reuses this fragment.
			objectFragment.setRequestData(storeType, null);
		}else {
			navTitleTv.setVisibility(View.GONE);
			btnGroupV.setVisibility(View.VISIBLE);
			View defaultSelect = findViewById(R.id.four_s_btn_tv);
			
			titleSelector = new SelectorRadioGroup()
			.addSelector(this, defaultSelect)
			.addSelector(this, findViewById(R.id.insurance_btn_tv))
			.addSelector(this, findViewById(R.id.tag_btn_tv));
			defaultSelect.performClick(); // selects the 4S tab and lists its stores
		}
	}
	
	private void reSetStoreType(int storeType){
		this.storeType = storeType;
		// Cleared before the text is reset, so the afterTextChanged call that setText("") causes
		// takes the store-list branch, not the tag search.
		tagSearch = false;
		if(StringUtil.empty(searchStr)){
			setAllListFragment();
			if (allListFragment.isCreated) {
				allListFragment.loadFirstAndScrollToTop();
			}
		}else {
			// Clearing the box makes the watcher show the full list for the new storeType once;
			// the call below repeats that and reloads when created.
			searchEt.setHint("");
			searchStr = "";
			searchEt.setText("");
			
			setAllListFragment();
			if (allListFragment.isCreated) {
				allListFragment.loadFirstAndScrollToTop();
			}
		}
	}

	
	private void setAllListFragment(){
		// Created once with the select flag fixed; only storeType changes on later calls.
		if (allListFragment == null) {
			allListFragment = new FragmentStoreList();
			allListFragment.setSelect(select);
		}
		allListFragment.setStoreType(storeType);
		replace(allListFragment);
	}
	private void setObjectFragment(){
		if (objectFragment == null) {
			objectFragment = new FragmentComplaintObject();
			Bundle bundle = new Bundle();
			if(brandCode != null)
				bundle.putString("brandCode", brandCode);
			objectFragment.setArguments(bundle);
			objectFragment.setComplaintItemClickListener(this);
		}
		replace(objectFragment);
	}
	
	private void setTagFragment(String searchStr) {
		if (tagFragment == null) {
			tagFragment = new FragmentTagListBySearch();
			tagFragment.setTagItemClickListener(this);
		}
		tagFragment.setRequestData(searchStr);
		replace(tagFragment);
		if (tagFragment.isCreated) {
			tagFragment.loadFirstAndScrollToTop();
		}
	}

	/**
	 * Same hide-then-show-or-add switch as in PubComplaint, so all three lists keep their state
	 * while hidden.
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
	public void itemClick(StoreModel storeModel) {
		// In select mode the store goes back to the caller under "storeModel" and the activity
		// closes; otherwise its details screen opens with type and id as separate extras.
		if (storeModel != null) {
			if(select){
				Intent intent = new Intent();
				intent.putExtra("storeModel", storeModel);
				setResult(RESULT_OK, intent);
				finish();
			}else {
				Intent it = new Intent(this, FocusStoreDetailsActivity.class);
				it.putExtra("storeModel", storeModel);
				it.putExtra("shop_type", storeModel.type);
				it.putExtra("shop_id",  storeModel.id);
				startActivity(it);
			}
		}
	}
	
	@Override
	public void itemClick(FocusTagModel tag) {
		Intent it = new Intent(this, ComplaintTagListActivity.class);
		it.putExtra(ComplaintTagListActivity.EXTRA_TAG_CODE, tag.id);
		it.putExtra(ComplaintTagListActivity.EXTRA_TAG_NAME, tag.name);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with data for request code 2 is forwarded unchanged to this
		// activity's caller, which then closes.
		if (RESULT_OK == resultCode && requestCode == 2
				&& data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.four_s_btn_tv:
			reSetStoreType(1);
			break;
		case R.id.insurance_btn_tv:
			reSetStoreType(2);
			break;
		case R.id.tag_btn_tv:
			// Keeps the current text and reruns it as a tag search, empty text included.
			tagSearch = true;
			searchChange(searchEt.getText().toString());
			break;
		default:
			break;
		}
	}
	
}
