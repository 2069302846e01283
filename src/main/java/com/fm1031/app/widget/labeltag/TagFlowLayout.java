/*
 * Fills a flow layout with one view per adapter item and reports tag clicks with their position.
 * Views are built only in setAdapter, so changes to the data show only after setAdapter is called
 * again.
 */
package com.fm1031.app.widget.labeltag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流：由 TagAdapter 生成标签，点标签时告诉 OnTagClickListener 是第几个。
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mAdapter = adapter;
        // Old tags are removed first, so calling setAdapter twice does not duplicate them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(createTag(adapter, i));
        }
    }

    private <T> View createTag(TagAdapter<T> adapter, final int position) {
        // The generic helper binds the item type, so getItem's result fits getView's parameter.
        // This click listener replaces any listener set in getView, and the listener's boolean
        // result is not used.
        View view = adapter.getView(this, position, adapter.getItem(position));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            }
        });
        return view;
    }

    public TagAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        mOnTagClickListener = l;
    }
}
