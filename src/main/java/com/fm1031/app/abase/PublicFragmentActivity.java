/*
 * Hosts one list fragment chosen by intent extras, under a title bar. doGetBundleData reads the
 * title and a type number, and initData puts the title in the nav bar and calls startFragment.
 * startFragment maps the type to a fragment and swaps it into the layout's fragment_v container.
 * initData expects doGetBundleData to have run first.
 */
package com.fm1031.app.abase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.czfw.app.R;
import com.fm1031.app.activity.faq.ActListFragment;
import com.fm1031.app.activity.faq.InfoListFragment;

/**
 * 公共的加载fragment 的界面，里面装在的是各种 fragment
 * 通过 "title" 和 "fragment_name" 两个 extra 指定标题和要加载的 fragment
 */
public class PublicFragmentActivity extends MyActivity{
	
	
	/**
	 * 用户中心 消费中的 活动列表
	 */
	public static final int FRAGMENT_ACTIVITY_LIST=1;
	
	/**
	 * 用户中心 消费中的 公告列表
	 */
	public static final int FRAGMENT_NOTICE_LIST=2;
	
	/**
	 * 标题栏
	 */
	private String title="标题";
	
	private FragmentManager mFragmentManager;
	private Fragment mFragment;
	
	/**
	 * 加载的是哪个fragment
	 */
	private int fragmentType=0;
	
	
	
	
//********************* 如果有新加的 type 需要对 这两个地方进行处理  startFragment(); && doGetBundleData(); *************************
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_v);		
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		title=getIntent().getStringExtra("title");
		fragmentType=getIntent().getIntExtra("fragment_name", 0);
		if(fragmentType==0){
			
		}
	}
	@Override
	public void initUi() {
		super.initUi();
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText(title);
		navRightBtn.setVisibility(View.GONE);	
		startFragment();
	}
	
	/**
	 * 根据type进行实例化
	 */
	public void startFragment(){
		// Type 1 gives ActListFragment and type 2 gives InfoListFragment. Any other value,
		// including the default 0 when the extra is absent, leaves mFragment null.
		switch (fragmentType) {
		case FRAGMENT_ACTIVITY_LIST:
			mFragment = new ActListFragment();
			break;
		case FRAGMENT_NOTICE_LIST:
			mFragment = new InfoListFragment();
			break;
		default:
			break;
		}
		
		// With no matching type there is nothing to show, so the screen closes instead of showing
		// an empty container.
		if(mFragment==null){
			finish();
			return;
		}
	
		mFragmentManager = getSupportFragmentManager();
		mFragmentManager.beginTransaction().replace(R.id.fragment_v, mFragment).commit();
	}
}
