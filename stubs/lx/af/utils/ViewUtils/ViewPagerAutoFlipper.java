/*
 * Stand-in for the lx.af app framework (not served): turns a ViewPager to its next page every few
 * seconds, back to the first after the last.
 */
package lx.af.utils.ViewUtils;

import android.support.v4.view.ViewPager;

public class ViewPagerAutoFlipper {

    private static final long INTERVAL = 5000;
    private final ViewPager mPager;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
            if (count > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
            }
            mPager.postDelayed(this, INTERVAL);
        }
    };

    public ViewPagerAutoFlipper(ViewPager pager) {
        mPager = pager;
    }

    public void start() {
        mPager.removeCallbacks(mFlip);
        mPager.postDelayed(mFlip, INTERVAL);
    }

    /** Starts the wait for the next flip again. */
    public void reset() {
        start();
    }
}
