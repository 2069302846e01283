package com.fm1031.app.widget.NineGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格：最多九张图，4 张时排成两行两列，其余按三列排。只有一张时按适配器给的宽高（不超过本身宽度）显示。
 * 子 view 由适配器创建并复用。
 */
public class NineGridLayout extends ViewGroup {

    public static final int MAX_COUNT = 9;

    public interface NineGridAdapter {
        int getCount();

        Object getData(int position);

        View initItemView(Context context);

        /** 返回 null 时按格子大小排列 */
        LayoutParams getLayoutParams(View view, int position, int total);

        void displayItemView(View view, int position, int total);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int itemWidth;
        public int itemHeight;

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private NineGridAdapter mAdapter;
    private final List<View> mItemViews = new ArrayList<>();
    private int mCount;
    private int mSpacing;

    public NineGridLayout(Context context) {
        super(context);
        init();
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
    }

    public void setAdapter(NineGridAdapter adapter) {
        mAdapter = adapter;
        mCount = Math.min(adapter.getCount(), MAX_COUNT);
        removeAllViewsInLayout();
        for (int i = 0; i < mCount; i++) {
            View view;
            if (i < mItemViews.size()) {
                view = mItemViews.get(i);
            } else {
                view = adapter.initItemView(getContext());
                mItemViews.add(view);
            }
            LayoutParams lp = adapter.getLayoutParams(view, i, mCount);
            if (lp == null) {
                lp = new LayoutParams();
            }
            addViewInLayout(view, i, lp, true);
            adapter.displayItemView(view, i, mCount);
        }
        requestLayout();
        invalidate();
    }

    public NineGridAdapter getAdapter() {
        return mAdapter;
    }

    /** 被点击的 view 在九宫格中的位置，不在其中时为 -1 */
    public int getPositionByView(View view) {
        return indexOfChild(view);
    }

    private int columns() {
        return mCount == 4 ? 2 : Math.min(mCount, 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (mCount == 1) {
            View child = getChildAt(0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = lp.itemWidth > 0 ? lp.itemWidth : (inner - 2 * mSpacing) / 3 * 2;
            int h = lp.itemHeight > 0 ? lp.itemHeight : w;
            if (w > inner) {
                h = h * inner / w;
                w = inner;
            }
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (mCount > 1) {
            int cell = (inner - 2 * mSpacing) / 3;
            int rows = (mCount + columns() - 1) / columns();
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < mCount; i++) {
                getChildAt(i).measure(spec, spec);
            }
            height = rows * cell + (rows - 1) * mSpacing;
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = getPaddingLeft() + (i % Math.max(cols, 1)) * (w + mSpacing);
            int top = getPaddingTop() + (i / Math.max(cols, 1)) * (h + mSpacing);
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
