/*
 * Base adapter for sectioned lists: getView builds each row through getAmazingView, then tells
 * bindSectionHeader whether that row starts a section. getPinnedHeaderState and onScroll drive the
 * floating header on SosUniversalListView, using the subclass's section index methods.
 */
package com.fm1031.app.widget.carbrand;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * 分组列表的适配器：每组第一行显示组头，列表顶部的组头悬停，由 SosUniversalListView 使用。
 */
public abstract class SosUniversalAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    protected abstract void onNextPageRequested(int page);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    public abstract void configurePinnedHeader(View header, int position, int alpha);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        int section = getSectionForPosition(position);
        // With group sizes [3, 2], positions 0 and 3 show a header. A position outside every
        // section gets section -1 and no header.
        bindSectionHeader(view, position, section >= 0 && getPositionForSection(section) == position);
        return view;
    }

    /** 顶部悬停组头的状态：没有数据时不显示，下一组的第一行到顶时被推上去 */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // The next section's start tells whether this row is the last one of its section.
        int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
        // With sizes [3, 2], position 2 is just before section 1, so the header is being pushed
        // up. When getPositionForSection returns -1, as CarBrand's adapter does past the last
        // section, the header stays visible.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a SosUniversalListView, the type that can move the pinned header, is told the first
        // visible row.
        if (view instanceof SosUniversalListView) {
            ((SosUniversalListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
