/*
 * Tabbed screen that pairs a ViewPager with a TabPageIndicator, showing one FocusInfoListFragment
 * per entry of the focus_info_type string array. A non-empty TITLE_INDEX extra replaces the
 * action-bar title. The inner adapter creates each fragment with a 1-based type. It also records
 * live fragments in a map keyed by position + 1 and removes them when their pages are destroyed.
 */
package com.fm1031.app.activity.faq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.IconFontTextView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

import lx.af.utils.ViewInject.ViewInject;

public class FocusInfoActivity extends BaseActivity implements ActionBar.Default.Callback {

    private FocusInfoTabAdapter vpAdapter;

    @ViewInject(id = R.id.pager)
    private ViewPager mPager;

    private String titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = getIntent().getStringExtra(TITLE_INDEX);
        setContentView(R.layout.activity_car_friend_circle);

        vpAdapter = new FocusInfoTabAdapter(getSupportFragmentManager());
        mPager.setAdapter(vpAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        // set view pager current pages to be first item
        mPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive, instead of recreating them
        // on each swipe.
        mPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left,
                                   TextView title, IconFontTextView right) {
        // An empty or missing title leaves the action bar's default text unchanged.
        if (!StringUtil.empty(titleText)) {
            title.setText(titleText);
        }
    }

    class FocusInfoTabAdapter extends FragmentPagerAdapter {
        /**
         * getPageTitle and getCount both read this array, so the tab count and labels follow its
         * length and order.
         */
        private String[] titles = getResources().getStringArray(
                R.array.focus_info_type);
        private HashMap<Integer, FocusInfoListFragment> mPageReferenceMap = new HashMap<>(4);

        public FocusInfoTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public FocusInfoListFragment getItem(int position) {
            // 同样的，这里也是 position + 1, 转换为PageReferenceMap 上对应的 key；
            FocusInfoListFragment fragment = FocusInfoListFragment
                    .newInstance(position + 1);
            // Stored under the same key that destroyItem removes, so the map holds only fragments
            // whose pages have not been destroyed.
            mPageReferenceMap.put(position + 1, fragment);
            return fragment;

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // 同样的，这里也是 position + 1, 移除的是 PageReferenceMap
            mPageReferenceMap.remove(position + 1);
        }

        /**
         * Returns the live map itself. An entry is missing when its page is not currently created.
         */
        public HashMap<Integer, FocusInfoListFragment> getmPageReferenceMap() {
            return mPageReferenceMap;
        }
    }
}
