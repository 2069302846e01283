/*
 * Hosts three car-friend lists (active, mine and nearby) in a ViewPager with a title indicator.
 * The pager opens on the "mine" tab and keeps all three pages alive. The nav bar closes the screen
 * on the left and opens friend search on the right. onCreate must call initBase and initUI before
 * initViewPage and initData, because those two use the adapter and views they set. onDestroy
 * cancels requests tagged 1002, the tag ActiveCarFriendFragment uses.
 */
package com.fm1031.app.activity.faq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.msg.SearchFriendActivity;
import com.fm1031.app.util.StringUtil;
import com.viewpagerindicator.TitlePageIndicator;
import com.zm.telbefen.AHttp;

public class CarFriendActivity extends FragmentActivity {

	public static final String TAG = CarFriendActivity.class.getSimpleName();

	/**
	 * The order must match the index constants below: 0 active, 1 mine, 2 nearby.
	 */
	private static final String[] TITLES = new String[] { "活跃", "我的", "附近" };
	private static final int MY_CAR_FG_INDEX = 1;
	private static final int ACTIVE_CAR_FG_INDEX = 0;
	private static final int NEARBY_CAR_FG_INDEX = 2;
	private ViewPager mPager;
	private CarFriendFragmentAdapter mAdapter;
	private String navTitleStr;


	private TextView navLeftBtn;
	private TextView navTitleTv;
	private TextView navRightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_friend_main_v);

		initBase();
		initUI();
		initViewPage();
		initData();
		initListen();
	}

	private void initBase() {
		// May be null or empty, in which case initData shows the default title.
		navTitleStr = getIntent().getStringExtra("nav_title_str");
		mAdapter = new CarFriendFragmentAdapter(getSupportFragmentManager());
	}

	private void initUI() {
		 navLeftBtn = (TextView) findViewById(R.id.nav_left_btn);
		 navTitleTv = (TextView) findViewById(R.id.nav_title_tv);
		 navRightBtn = (TextView) findViewById(R.id.nav_right_btn);

		
		mPager = (ViewPager) findViewById(R.id.pager);
	}

	private void initData() {
		if (StringUtil.empty(navTitleStr)) {
			navTitleTv.setText("车友");
		} else {
			navTitleTv.setText(navTitleStr);
		}
		navRightBtn.setText(getString(R.string.ic_search_small));
	}

	private void initViewPage() {
		mPager.setAdapter(mAdapter);
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(
				R.id.indicator);
		// The indicator takes its labels from getPageTitle. The pager then starts on index 1, the
		// "mine" tab.
		indicator.setViewPager(mPager);
		// 默认是我的车友分组
		mPager.setCurrentItem(MY_CAR_FG_INDEX);
		// With three pages and a limit of two, every page lies within two of any other, so all
		// three fragments stay created while swiping.
		mPager.setOffscreenPageLimit(2); // 缓存两边
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);

	}

	private void initListen(){
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// 跳转搜索界面
					Intent it = new Intent(CarFriendActivity.this,SearchFriendActivity.class);
					startActivity(it);
			}
		});
	}

	class CarFriendFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Starts at 3, the number of TITLES.
		 */
		private int mCount = TITLES.length;

		public CarFriendFragmentAdapter(final FragmentManager fm) {
			super(fm);
		}

		public String getTitle(final int position) {
			// Wraps the index with modulo; for example, position 4 gives TITLES[1].
			return TITLES[position % TITLES.length];
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			return TITLES[position];
		}

		@Override
		public Fragment getItem(final int position) {
			Fragment articleFg = null;
			// The default label sits with MY_CAR_FG_INDEX, so any position other than 0 or 2
			// yields MyCarFriendFragment.
			switch (position) {
			case ACTIVE_CAR_FG_INDEX:
				articleFg = new ActiveCarFriendFragment();
				break;
			case MY_CAR_FG_INDEX:
			default:
				articleFg = new MyCarFriendFragment();
				break;
			case NEARBY_CAR_FG_INDEX:
				articleFg = new NearbyCarFriendFragment();
				break;
			}
			return articleFg;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		public void setCount(final int count) {
			// Counts outside 1 to 10 are ignored and the pager is not notified.
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 1002 is the tag set by ActiveCarFriendFragment.loadData, so that list's pending requests
		// are cancelled along with the screen.
		AHttp.getRequestQueue().cancelAll(Integer.valueOf(1002));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of Back finishes the activity. The event is still passed on to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


}
