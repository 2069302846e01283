/*
 * Stand-in for the lx.af app framework (not served): fades an action bar in while a list scrolls.
 * The bar is transparent while the start view is below it and opaque once the end view (or the
 * rest of the list) has scrolled up to it; "with" views fade along with the bar, "reverse" views
 * and drawables the other way. The listener hears each new alpha (0..255).
 */
package lx.af.utils.ViewUtils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;

public class ActionBarScrollFadeHelper {

    public interface FadeListener {
        void onFadeChanged(int alpha);
    }

    private final View mActionBar;
    private View mStartView, mEndView;
    private final List<View> mWithViews = new ArrayList<>();
    private final List<View> mReverseViews = new ArrayList<>();
    private final List<Drawable> mReverseDrawables = new ArrayList<>();
    private FadeListener mListener;
    private int mAlpha = -1;

    private ActionBarScrollFadeHelper(View actionBar) {
        mActionBar = actionBar;
    }

    public static ActionBarScrollFadeHelper with(View actionBar) {
        return new ActionBarScrollFadeHelper(actionBar);
    }

    public ActionBarScrollFadeHelper startOffset(View view) {
        mStartView = view;
        return this;
    }

    public ActionBarScrollFadeHelper endOffset(View view) {
        mEndView = view;
        return this;
    }

    public ActionBarScrollFadeHelper addFadeWithView(View view) {
        mWithViews.add(view);
        return this;
    }

    public ActionBarScrollFadeHelper addFadeReverseView(View view) {
        mReverseViews.add(view);
        return this;
    }

    public ActionBarScrollFadeHelper addFadeReverseDrawable(Drawable drawable) {
        mReverseDrawables.add(drawable);
        return this;
    }

    public ActionBarScrollFadeHelper setFadeListener(FadeListener listener) {
        mListener = listener;
        return this;
    }

    public void start(SwipeRefreshListLayout layout) {
        final AbsListView list = layout.getListView();
        layout.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                update(first);
            }
        });
        update(list == null ? 0 : list.getFirstVisiblePosition());
    }

    private void update(int firstVisible) {
        int alpha;
        if (firstVisible > 0) {
            alpha = 255;
        } else {
            int barBottom = screenY(mActionBar) + mActionBar.getHeight();
            int start = mStartView == null ? barBottom : screenY(mStartView);
            int end = mEndView == null ? start : screenY(mEndView);
            if (barBottom <= start) {
                alpha = 0;
            } else if (barBottom >= end) {
                alpha = 255;
            } else {
                alpha = 255 * (barBottom - start) / (end - start);
            }
        }
        if (alpha == mAlpha) {
            return;
        }
        mAlpha = alpha;
        if (mActionBar.getBackground() != null) {
            mActionBar.getBackground().mutate().setAlpha(alpha);
        }
        for (View v : mWithViews) {
            if (v != null) {
                v.setAlpha(alpha / 255f);
            }
        }
        for (View v : mReverseViews) {
            if (v != null) {
                v.setAlpha(1 - alpha / 255f);
            }
        }
        for (Drawable d : mReverseDrawables) {
            if (d != null) {
                d.setAlpha(255 - alpha);
            }
        }
        if (mListener != null) {
            mListener.onFadeChanged(alpha);
        }
    }

    private static int screenY(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return loc[1];
    }
}
