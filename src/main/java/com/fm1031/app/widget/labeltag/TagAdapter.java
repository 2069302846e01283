/*
 * Holds a list of items and builds one tag view per item for TagFlowLayout; a null list counts as
 * empty.
 */
package com.fm1031.app.widget.labeltag;

import android.view.View;

import java.util.List;

/**
 * 给 TagFlowLayout 提供标签：每条数据做成一个 view。
 */
public abstract class TagAdapter<T> {

    private final List<T> mData;

    public TagAdapter(List<T> data) {
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Called once per item by TagFlowLayout.setAdapter, which then sets its own click listener on
     * the returned view.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
