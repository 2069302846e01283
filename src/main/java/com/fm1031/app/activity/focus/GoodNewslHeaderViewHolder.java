/*
 * Builds the success-story page header in code: an orange, centred vertical block with a title and
 * a count line. setHeadData fills the count. The title and count views are exposed as the start
 * and end markers the caller uses to fade the action bar as the list scrolls.
 */
package com.fm1031.app.activity.focus;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 维权捷报页头部：标题和已成功维权的总数；动作栏随列表滚过标题渐显。
 */
public class GoodNewslHeaderViewHolder {

    private final LinearLayout mRoot;
    private final TextView mTitleView;
    private final TextView mCountView;

    public GoodNewslHeaderViewHolder(Activity activity) {
        // A single 24 dp unit sets every gap; the top padding is three units, 72 dp.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.CENTER);
        mRoot.setPadding(pad, pad * 3, pad, pad);
        mRoot.setBackgroundColor(Color.rgb(0xFF, 0x6D, 0x00));
        mTitleView = new TextView(activity);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTitleView.setText("维权捷报");
        mRoot.addView(mTitleView);
        mCountView = new TextView(activity);
        mCountView.setTextColor(Color.WHITE);
        // The count sits one third of a unit, 8 dp, below the title.
        mCountView.setPadding(0, pad / 3, 0, 0);
        mRoot.addView(mCountView);
    }

    public View getHeaderView() {
        return mRoot;
    }

    public void setHeadData(int count) {
        mCountView.setText("已帮助 " + count + " 位车主成功维权");
    }

    public View getFadeStartView() {
        return mTitleView;
    }

    public View getFadeEndView() {
        return mCountView;
    }
}
