/*
 * Base settings row built in code, laid out horizontally: an optional icon, a title that takes the
 * spare width, an info area for subclasses and a trailing arrow. Title and icon come from android:
 * attributes in layout XML, read through readText. Subclass constructors run after this one, so
 * they can add views into mInfoLayout, which sits between the title and the arrow.
 */
package com.fm1031.app.widget.preferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置项：左侧图标和标题，右侧留给子类放信息（文字、红点、开关），默认以箭头结尾。
 * 布局里用 android:title（或 android:text）写标题、android:icon 给图标、android:summary（或 android:hint）写右侧文字。
 */
public class PrefCommon extends LinearLayout {

    /**
     * Namespace used to read the android: attributes.
     */
    protected static final String NS_ANDROID = "http://schemas.android.com/apk/res/android";

    protected ImageView mIconView;
    protected TextView mTitleView;
    protected LinearLayout mInfoLayout;
    protected TextView mArrowView;

    public PrefCommon(Context context) {
        super(context);
        init(context, null);
    }

    public PrefCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** 依次读这些 android: 属性，取第一个有值的（字符串或字符串资源） */
    protected String readText(AttributeSet attrs, String... names) {
        if (attrs == null) {
            return null;
        }
        // A resource reference is resolved with getString, and otherwise the raw attribute text is
        // used. Example: for names title and text, this returns the title attribute if it is set,
        // else text, else null.
        for (String name : names) {
            int res = attrs.getAttributeResourceValue(NS_ANDROID, name, 0);
            String value = res != 0 ? getResources().getString(res) : attrs.getAttributeValue(NS_ANDROID, name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Private, so the subclasses' own private init methods do not override it; each constructor
     * runs its own class's init.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        // Default 16 dp side padding is applied only when the layout set no horizontal padding.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(16), 0, dp(16), 0);
        }
        // Clickable so the whole row takes clicks and shows its pressed state.
        setClickable(true);

        mIconView = new ImageView(context);
        int icon = attrs == null ? 0 : attrs.getAttributeResourceValue(NS_ANDROID, "icon", 0);
        if (icon != 0) {
            mIconView.setImageResource(icon);
        } else {
            // Hidden with GONE when no icon is given, so the title starts at the padding edge.
            mIconView.setVisibility(GONE);
        }
        LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
        iconLp.rightMargin = dp(12);
        addView(mIconView, iconLp);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTextColor(Color.DKGRAY);
        mTitleView.setText(readText(attrs, "title", "text"));
        // Width 0 with weight 1 lets the title fill the spare space, which pushes the info area
        // and arrow to the right edge.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mInfoLayout = new LinearLayout(context);
        mInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mInfoLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mArrowView = new TextView(context);
        mArrowView.setText("›");
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mArrowView.setTextColor(Color.LTGRAY);
        mArrowView.setPadding(dp(8), 0, 0, 0);
        addView(mArrowView);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setArrowVisibility(int visibility) {
        mArrowView.setVisibility(visibility);
    }
}
