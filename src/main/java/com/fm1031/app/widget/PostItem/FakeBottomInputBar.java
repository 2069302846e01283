/*
 * A horizontal, vertically centred bar that inflates a fixed layout and shows only a hint text.
 * The hint comes from the view's XML attributes, or later from setTextHint.
 */
package com.fm1031.app.widget.PostItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czfw.app.R;

public class FakeBottomInputBar extends LinearLayout {

    private TextView mTextView;

    public FakeBottomInputBar(Context context) {
        super(context);
        initView(context, null);
    }

    public FakeBottomInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        String hint = null;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FakeBottomInputBar);
            // Index 0 is the first attribute of the FakeBottomInputBar styleable. If it is absent,
            // hint stays null and the layout's own hint is left in place.
            hint = typedArray.getString(0);
            typedArray.recycle();
        }
        // The layout must be inflated into this view before findViewById can locate the text view
        // below.
        inflate(context, R.layout.fake_bottom_input_bar, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.v3_main_bg);
        mTextView = (TextView) findViewById(R.id.fake_bottom_input_text);
        if (hint != null)
            mTextView.setHint(hint);
    }

    public void setTextHint(String hint) {
        mTextView.setHint(hint);
    }
}
