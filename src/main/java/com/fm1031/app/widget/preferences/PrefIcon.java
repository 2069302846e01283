/*
 * Settings row with a small red dot in the info area, hidden until setInfoIconVisibility shows it.
 */
package com.fm1031.app.widget.preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 右侧带一个提示红点的设置项（如有新版本）。
 */
public class PrefIcon extends PrefCommon {

    private View mInfoIcon;

    public PrefIcon(Context context) {
        super(context);
        init(context);
    }

    public PrefIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mInfoIcon = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mInfoIcon.setBackground(dot);
        // INVISIBLE rather than GONE keeps the dot's 8 dp space, so the row does not shift when
        // the dot appears.
        mInfoIcon.setVisibility(INVISIBLE);
        mInfoLayout.addView(mInfoIcon, new LinearLayout.LayoutParams(dp(8), dp(8)));
    }

    public void setInfoIconVisibility(int visibility) {
        mInfoIcon.setVisibility(visibility);
    }
}
