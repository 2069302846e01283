/*
 * Settings row with a Switch in the info area in place of the arrow. The switch takes no touches
 * itself. performClick toggles it only when a CheckListener is set, and the switch's change
 * listener passes each change, including setChecked from code, on to that CheckListener.
 */
package com.fm1031.app.widget.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 右侧带开关的设置项。点整行时：设了 CheckListener 就切换开关并告诉它；设了点击监听就只交给点击监听，
 * 由它在确认后再 setChecked。布局里可用 android:checked 给初值。
 */
public class PrefSwitch extends PrefCommon {

    public interface CheckListener {
        void onCheckedChanged(PrefSwitch p, CompoundButton b, boolean isChecked);
    }

    private Switch mSwitch;
    private CheckListener mCheckListener;

    public PrefSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public PrefSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mArrowView.setVisibility(GONE);
        mSwitch = new Switch(context);
        // Not clickable or focusable, so taps reach the row and go through performClick.
        mSwitch.setClickable(false);
        mSwitch.setFocusable(false);
        if (attrs != null) {
            // Set before the change listener is attached, so the initial value is not reported.
            mSwitch.setChecked(attrs.getAttributeBooleanValue(NS_ANDROID, "checked", false));
        }
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCheckListener != null) {
                    mCheckListener.onCheckedChanged(PrefSwitch.this, buttonView, isChecked);
                }
            }
        });
        mInfoLayout.addView(mSwitch);
    }

    public void setOnCheckedChangeListener(CheckListener l) {
        mCheckListener = l;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    @Override
    public boolean performClick() {
        if (mCheckListener != null) {
            // The toggle runs before super.performClick, so a click listener already sees the new
            // state.
            mSwitch.toggle();
        }
        return super.performClick();
    }
}
