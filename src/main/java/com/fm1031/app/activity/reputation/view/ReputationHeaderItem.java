/*
 * Base for the rows of the reputation page header. The constructor builds a vertical row with a
 * head strip that holds an optional icon and a title taking all spare width. It then calls
 * addContent so each subclass can add its own views to the strip or below it.
 */
package com.fm1031.app.activity.reputation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 口碑页头部的一行：左侧图标和标题，下面由子类放内容。
 */
abstract class ReputationHeaderItem extends LinearLayout {

    private ImageView mIconView;
    private TextView mTitleView;

    ReputationHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new ImageView(context);
        head.addView(mIconView, new LayoutParams(dp(20), dp(20)));
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTextColor(Color.DKGRAY);
        mTitleView.setPadding(dp(8), 0, 0, 0);
        head.addView(mTitleView, new LayoutParams(0, -2, 1));
        addView(head);
        // This runs inside the superclass constructor, before any subclass field initializers. A
        // subclass must not read its own initialized fields here, and fields it sets here must
        // have no initializer.
        addContent(context, head);
    }

    /** 加上这一行的内容：head 是标题所在的横条，body 加在它下面 */
    abstract void addContent(Context context, LinearLayout head);

    /**
     * Converts dp to pixels and truncates the result; at density 1.5, dp(12) gives 18.
     */
    int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * A resId of 0 hides the icon entirely.
     */
    public void setHeadIcon(int resId) {
        mIconView.setImageResource(resId);
        mIconView.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }
}
