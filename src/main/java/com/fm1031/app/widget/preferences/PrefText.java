/*
 * Settings row with a short gray text in the info area, taken from android:summary or android:hint
 * and changed with setInfoText.
 */
package com.fm1031.app.widget.preferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 右侧带一段说明文字的设置项（如缓存大小）。
 */
public class PrefText extends PrefCommon {

    private TextView mInfoView;

    public PrefText(Context context) {
        super(context);
        init(context, null);
    }

    public PrefText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mInfoView = new TextView(context);
        mInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mInfoView.setTextColor(Color.GRAY);
        // Null when neither attribute is set, which leaves the text empty.
        mInfoView.setText(readText(attrs, "summary", "hint"));
        mInfoLayout.addView(mInfoView);
    }

    public void setInfoText(CharSequence text) {
        mInfoView.setText(text);
    }
}
