/*
 * Header row that shows its items as rounded tags in a TagFlowLayout under the title, with a
 * "暂无数据" label in the head strip whenever there are none. setFlowTags copies the given TagData
 * into mTags and notifies an inline adapter. The adapter builds a fresh TextView for each tag and
 * stores TagData.data as the view's tag, so a click listener can read it back.
 */
package com.fm1031.app.activity.reputation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lx.af.widget.FlowLayout.TagFlowLayout;

/**
 * 标题下是一排标签的一行（如典型故障、本地 4S 店）；每个标签 view 的 tag 是 TagData.data。
 */
public class ReputationHeaderItemWithTag extends ReputationHeaderItem {

    /**
     * Assigned in addContent, which the superclass constructor calls. This field and mEmptyView
     * have no initializer, so the assignment is kept; mTags and mAdapter are still null at that
     * point.
     */
    private TagFlowLayout mFlowLayout;
    private TextView mEmptyView;
    private final List<TagData> mTags = new ArrayList<>();
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public TagData getItem(int position) {
            return mTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; a new pill-shaped view is built on every call.
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(Color.rgb(0x42, 0x6A, 0xB3));
            tv.setPadding(dp(10), dp(4), dp(10), dp(4));
            GradientDrawable bkg = new GradientDrawable();
            bkg.setCornerRadius(dp(12));
            bkg.setStroke(1, Color.rgb(0x42, 0x6A, 0xB3));
            tv.setBackground(bkg);
            TagData tag = getItem(position);
            tv.setText(tag.name);
            // A click listener gets the data back through view.getTag().
            tv.setTag(tag.data);
            return tv;
        }
    };

    public ReputationHeaderItemWithTag(Context context) {
        this(context, null);
    }

    public ReputationHeaderItemWithTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlowLayout.setAdapter(mAdapter); // the adapter is made after the row's content (added by super)
    }

    @Override
    void addContent(Context context, LinearLayout head) {
        mFlowLayout = new TagFlowLayout(context);
        mFlowLayout.setPadding(0, dp(8), 0, 0);
        addView(mFlowLayout, new LayoutParams(-1, -2));
        mEmptyView = new TextView(context);
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setText("暂无数据");
        head.addView(mEmptyView);
    }

    /** null 清空标签 */
    public void setFlowTags(List<TagData> tags) {
        // Copies the caller's list, so later changes to that list are not shown until the next
        // call. Null or empty leaves no tags and shows the empty label.
        mTags.clear();
        if (tags != null) {
            mTags.addAll(tags);
        }
        mEmptyView.setVisibility(mTags.isEmpty() ? VISIBLE : GONE);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener l) {
        mFlowLayout.setOnTagClickListener(l);
    }
}
