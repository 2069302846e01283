/*
 * Full-screen live room that pages through the room's hosts, with an audio play control and a
 * close button. doGetBundleData takes the TopicAllModel from the intent extra "t_data". initUi
 * needs it to build the FMPlayHelper, so it must already be set when initUi runs. initData copies
 * the model's hosts into compereList and attaches the pager adapter and the circle indicator. The
 * adapter builds one LiveCompereFragment per list entry.
 */
package com.fm1031.app.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.TopicAllModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.media.FMPlayHelper;
import com.fm1031.app.widget.MediaPlayButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LiveMainActivity extends MyActivity implements View.OnClickListener {
    public static final String TAG = LiveMainActivity.class.getSimpleName();

    private ViewPager mViewPager;
    private MediaPlayButton playControlIb;
    private ImageButton hiddenIb;
    private CirclePageIndicator indicator;

    private ComperePagerAdapter mAdapter;
    private FMPlayHelper mFMHelper;
    /**
     * This is the adapter's backing list. getCount and getItem both read it, so it must be filled
     * before the adapter is set.
     */
    private List<CompereModel> compereList = new ArrayList<CompereModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_main_v);
    }

    private TopicAllModel topicAllModel;

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // Reads the topic that the launching screen put under "t_data". A null value is not
        // handled here.
        topicAllModel = (TopicAllModel) getIntent().getSerializableExtra("t_data");
        if (topicAllModel == null) {

        }
    }

    @Override
    public void initUi() {
        super.initUi();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        playControlIb = (MediaPlayButton) findViewById(R.id.player_control_ib);
        hiddenIb = (ImageButton) findViewById(R.id.hidden_ib);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator_compere_vi);
        // The helper gets the topic's pid and treats any is_live above 0 as live. topicAllModel
        // must be non-null when this runs.
        mFMHelper = new FMPlayHelper(this, playControlIb, topicAllModel.pid, topicAllModel.is_live > 0);

    }

    @Override
    public void initListener() {
        hiddenIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

        super.initData();
        // The list is filled before setAdapter, so the pager's first getCount already sees every
        // host.
        compereList.addAll(topicAllModel.getComperes());
        Log.e(TAG, "---setAdapter");
        mAdapter = new ComperePagerAdapter(getSupportFragmentManager());
        Log.e(TAG, "-----setCurrentItem");
        mViewPager.setAdapter(mAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // hosts does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        // The indicator is attached after setAdapter because CirclePageIndicator requires the
        // pager to have an adapter.
        indicator.setViewPager(mViewPager);

    }

    @Override
    public void onClick(View v) {
        //暂未使用
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finish so it replaces the default closing
        // transition.
        overridePendingTransition(R.anim.fade, lx.af.R.anim.abc_fade_out);
    }

    class ComperePagerAdapter extends FragmentPagerAdapter {
        public ComperePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e(TAG, "-----getItem");
            // Writes the page position into the shared model before it is serialized into the
            // fragment's Bundle. The fragment then logs this value as index.
            compereList.get(position).index = position;

            // FragmentPagerAdapter calls getItem only when no fragment exists yet for this
            // position, so later visits reuse the one made here.
            LiveCompereFragment fragment = LiveCompereFragment.newInstance(compereList.get(position), position);
            return fragment;
        }

        @Override
        public int getCount() {

            return compereList.size();
        }
    }
}
