/*
 * Keeps a group header pinned at the top of the list while it scrolls. The header view is not a
 * child of the list: it is measured in onMeasure, placed in onLayout and drawn by hand in
 * dispatchDraw after the rows. When a SosUniversalAdapter is set, it also becomes the scroll
 * listener. configureHeaderView asks that adapter for the header state of a position, lets it fill
 * the header and set its alpha, and moves the header up as the next group pushes it off. The
 * header size comes from the last measure pass, so it is zero until one has run.
 */
package com.fm1031.app.widget.carbrand;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 组头悬停的分组列表：setPinnedHeaderView 给出悬停的组头，随滚动由适配器填写。
 */
public class SosUniversalListView extends ListView {

    private View mHeaderView;
    /**
     * Set by configureHeaderView and read in dispatchDraw; the header is drawn only while this is
     * true.
     */
    private boolean mHeaderVisible;
    /**
     * Measured size of the header, cached in onMeasure for later layout calls.
     */
    private int mHeaderWidth, mHeaderHeight;
    private SosUniversalAdapter mAdapter;

    public SosUniversalListView(Context context) {
        super(context);
    }

    public SosUniversalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A non-null header turns off the fading edge so the top row does not fade behind it.
     * requestLayout gets the new header measured and placed.
     */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only a SosUniversalAdapter supplies header states and receives the scroll events.
        if (adapter instanceof SosUniversalAdapter) {
            mAdapter = (SosUniversalAdapter) adapter;
            setOnScrollListener(mAdapter);
        }
    }

    void configureHeaderView(int position) {
        // Does nothing until both a header view and a SosUniversalAdapter exist. The final
        // invalidate makes dispatchDraw redraw or hide the header.
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case SosUniversalAdapter.PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case SosUniversalAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                // Laying out again only when the header has moved avoids a layout on every scroll
                // event.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case SosUniversalAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                // The header slides up by the amount the first visible row's bottom is above the
                // header height, and fades in step. Example with header height 40: a first row
                // bottom of 30 gives y = -10 and alpha = 255 * 30 / 40 = 191; a bottom of 40 or
                // more gives y = 0 and alpha 255. With no child the header stays at 0, and a zero
                // height keeps alpha at 255 to avoid dividing by zero.
                int bottom = first == null ? mHeaderHeight : first.getBottom();
                int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
                int alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                }
                mHeaderVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Resets the header to the top after each layout, then applies the state for the first
            // visible row, so a resize or data change shows the right group at once.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the header above the rows.
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
