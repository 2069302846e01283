/*
 * Header row with a grey text to the right of the title, set through setSubTitle.
 */
package com.fm1031.app.activity.reputation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题右侧带一段说明文字的一行（如累计投诉数）。
 */
public class ReputationHeaderItemWithSub extends ReputationHeaderItem {

    /**
     * Assigned in addContent during the superclass constructor, so it must keep having no
     * initializer.
     */
    private TextView mSubTitleView;

    public ReputationHeaderItemWithSub(Context context) {
        this(context, null);
    }

    public ReputationHeaderItemWithSub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Added to the head strip after the title, whose weight pushes it to the right end.
     */
    @Override
    void addContent(Context context, LinearLayout head) {
        mSubTitleView = new TextView(context);
        mSubTitleView.setTextColor(Color.GRAY);
        head.addView(mSubTitleView);
    }

    public void setSubTitle(CharSequence text) {
        mSubTitleView.setText(text);
    }
}
