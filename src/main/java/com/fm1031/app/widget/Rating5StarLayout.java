/*
 * Built in code as one row: a title, five star TextViews and a description. The rating is kept in
 * mRating, always between 0 and 5. Every change goes through refresh, which fills the first
 * mRating stars and picks the description from the format strings. Tapping a star sets the rating
 * to that star's number.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五星评分：标题、五颗可点的星和当前分数的文字说明，0 分表示还没评。
 */
public class Rating5StarLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mDescView;
    private final TextView[] mStars = new TextView[5];
    private String[] mFormat;
    /**
     * 0 means not rated: all stars are hollow and there is no description.
     */
    private int mRating;

    public Rating5StarLayout(Context context) {
        super(context);
        init(context);
    }

    public Rating5StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mTitleView = new TextView(context);
        mTitleView.setPadding(0, pad, pad * 2, pad);
        addView(mTitleView);
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(context);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            star.setPadding(pad / 2, 0, pad / 2, 0);
            // Tags 1 to 5 are the rating each star sets; onClick reads them back.
            star.setTag(i + 1);
            star.setOnClickListener(this);
            mStars[i] = star;
            addView(star);
        }
        mDescView = new TextView(context);
        mDescView.setPadding(pad * 2, pad, 0, pad);
        mDescView.setTextColor(Color.GRAY);
        addView(mDescView);
        // Runs only after the stars and the description view exist, so the initial unrated state
        // is drawn.
        refresh();
    }

    public Rating5StarLayout setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    /** 依次是 1 到 5 分的文字 */
    public Rating5StarLayout setRatingFormat(String... format) {
        mFormat = format;
        refresh();
        return this;
    }

    public Rating5StarLayout setRating(int rating) {
        // Clamps the value; for example, 7 becomes 5 and -2 becomes 0.
        mRating = Math.max(0, Math.min(5, rating));
        refresh();
        return this;
    }

    public int getRating() {
        return mRating;
    }

    @Override
    public void onClick(View v) {
        // Tapping the current star keeps the same rating; tapping cannot clear it.
        setRating((Integer) v.getTag());
    }

    private void refresh() {
        for (int i = 0; i < 5; i++) {
            mStars[i].setText(i < mRating ? "★" : "☆");
            mStars[i].setTextColor(i < mRating ? Color.rgb(0xFF, 0xA7, 0x26) : Color.LTGRAY);
        }
        // Rating 3 shows mFormat[2]. If fewer strings than the rating were given, or none at all,
        // the description is empty.
        mDescView.setText(mRating > 0 && mFormat != null && mFormat.length >= mRating ? mFormat[mRating - 1] : "");
    }
}
