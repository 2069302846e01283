/*
 * Hosts a ShakePrizeFragment in fragment_v and hides the right navigation button. The title comes
 * from the nav_title_str extra, with a default when that extra is empty. The fragment is created
 * only when the fragment manager has none in that container.
 */
package com.fm1031.app.activity.good;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.util.StringUtil;

public class MyGoodsListActivity extends MyActivity {

    public static final String TAG = MyGoodsListActivity.class.getSimpleName();
    private ShakePrizeFragment mFragment;
    private FragmentManager mFragmentManager;
    private String navTitleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_list_v);
    }

    @Override
    public void doConfig() {
        super.doConfig();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // May be null; initData then falls back to the default title.
        navTitleStr = getIntent().getStringExtra("nav_title_str");
    }

    @Override
    public void initUi() {
        super.initUi();
        navRightBtn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        // StringUtil.empty decides whether the passed title is used, so an empty extra gets the
        // same default as a missing one.
        if (StringUtil.empty(navTitleStr)) {
            navTitleTv.setText("我的奖品");
        } else {
            navTitleTv.setText(navTitleStr);
        }
        mFragmentManager = getSupportFragmentManager();
        // Looks up the fragment the manager already holds in fragment_v, which after the activity
        // is recreated is the restored instance.
        mFragment = (ShakePrizeFragment) mFragmentManager.findFragmentById(R.id.fragment_v);
        if (mFragment == null) {
            mFragment = new ShakePrizeFragment();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Adds a new fragment into fragment_v unless one was restored.
            transaction.add(R.id.fragment_v, mFragment).commit();
        }
    }

}
