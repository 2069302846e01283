/*
 * Shows the car-friend circle as tabbed list pages and lets a logged-in user start a new post of a
 * chosen type. onCreate binds a ViewPager to CarFriendCircleTabAdapter and a TabPageIndicator. The
 * action bar's right button opens a bottom dialog, and the chosen item goes to startEditor, which
 * launches FaqPostActivity. The adapter keeps a map from 1-based type number to each live list
 * fragment. After a successful post, startEditor's result callback uses that map to reload the
 * page currently on screen.
 */
package com.fm1031.app.activity.faq;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.common.RichInputBaseActivity;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.IconFontTextView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

import lx.af.dialog.BottomSelectDialog;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.SimpleBoolLauncher;
import lx.af.utils.ResourceUtils;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.BufferedOnClickListener;

public class CarFriendCircleActivity extends BaseActivity implements ActionBar.Default.Callback{

    @ViewInject(id = R.id.pager)
    private ViewPager mPager;
    /**
     * Kept as a field so the post result callback can reach the adapter's fragment map.
     */
    private CarFriendCircleTabAdapter vpAdapter;

    /**
     * Type values start at 1: tab index i and dialog index which map to type i + 1 and which + 1.
     */
    public static final int FAQ_TYPE_SB = 1;
    public static final int FAQ_TYPE_WB = 2;
    public static final int FAQ_TYPE_ZB = 3;
    /**
     * Intent key under which startEditor passes the 1-based type to FaqPostActivity.
     */
    public static final String EXTRA_FAQ_TYPE = "extra_faq_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_circle);
        vpAdapter = new CarFriendCircleTabAdapter(getSupportFragmentManager());
        mPager.setAdapter(vpAdapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The pager's adapter must be set before the indicator is bound, because the indicator
        // builds its tabs from the adapter's page titles.
        indicator.setViewPager(mPager);
        mPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive, so their fragments and map
        // entries are not dropped by destroyItem on every swipe.
        mPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onActionBarCreated(View root, IconFontTextView leftBtn, TextView centerText, IconFontTextView rightBtn) {
        rightBtn.setText(R.string.ic_edit);
        rightBtn.setOnClickListener(new BufferedOnClickListener(200L) {
            @Override
            public void onBufferedClick(View v, int buffer_status) {
                // Dialog items come from faq_circle_type, the same array that supplies the tab
                // titles, so a selected position lines up with a tab index.
                new BottomSelectDialog(
                        CarFriendCircleActivity.this,
                        getResources().getStringArray(R.array.faq_circle_type),
                        new BottomSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(int position) {
                                startEditor(position);
                            }
                        }
                ).show();
            }
        });
    }

    /**
     * which is a 0-based dialog position; it indexes faq_circle_type_tag for the input hint and
     * becomes type which + 1 in the extras. Nothing is launched unless checkLoginWithUi reports a
     * logged-in user.
     */
    private void startEditor(int which) {
        if (AccountManager.getInstance().checkLoginWithUi(this)) {
            RichInputBaseActivity.Options options = new RichInputBaseActivity.Options();
            options.text_hint = ResourceUtils.getStrings(R.array.faq_circle_type_tag)[which];// 添加tag
            SimpleBoolLauncher.of(this, FaqPostActivity.class)
                    .overridePendingTransition(R.anim.slide_bottom_in, 0)
                    // type 从 1 开始
                    .putExtra(EXTRA_FAQ_TYPE, which + 1)
                    .putExtra("extra_options", options)
                    .start(new ActivityResultCallback<Boolean>() {
                        @Override
                        public void onActivityResult(int resultCode, @NonNull Boolean success) {
                            // On success the page shown now is reloaded, looked up by its 1-based
                            // key; for example, current item 1 gives key 2. The reload is skipped
                            // if mPager is null.
                            if (success && null != mPager) {
                                int position = mPager.getCurrentItem() + 1;
                                vpAdapter.getmPageReferenceMap().get(position).reLoad();
                            }
                        }
                    });
        }
    }

    class CarFriendCircleTabAdapter extends FragmentPagerAdapter {
        private String[] titles = getResources().getStringArray(R.array.faq_circle_type);
        /**
         * Maps 1-based type (position + 1) to the live fragment. Entries are added in getItem and
         * instantiateItem and removed in destroyItem, so only pages the pager currently holds are
         * present.
         */
        private HashMap<Integer, HzFaqListFragment> mPageReferenceMap = new HashMap<Integer, HzFaqListFragment>(5);

        public CarFriendCircleTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public HzFaqListFragment getItem(int i) {
            // The fragment receives type i + 1, so the first tab loads type 1.
            HzFaqListFragment fragment = HzFaqListFragment.newInstance(i + 1);
            mPageReferenceMap.put(i + 1, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            HzFaqListFragment fragment = (HzFaqListFragment) super.instantiateItem(container, position);
            // Restored fragments skip getItem, so they are recorded here as well.
            mPageReferenceMap.put(position + 1, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position + 1);
        }

        public HashMap<Integer, HzFaqListFragment> getmPageReferenceMap() {
            return mPageReferenceMap;
        }
    }
}
