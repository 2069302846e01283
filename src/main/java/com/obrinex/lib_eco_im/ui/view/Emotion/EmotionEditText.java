/*
 * An EditText whose content is re-marked with emotion spans after every change, and which inserts
 * codes at the cursor for the emotion panel.
 */
package com.obrinex.lib_eco_im.ui.view.Emotion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** 输入框: 内容中的表情码显示为表情, 每次改动后重新标记. */
public class EmotionEditText extends EditText {

    public EmotionEditText(Context context) {
        super(context);
        init();
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                EmotionCodes.apply(s);
            }
        });
    }

    /** 在光标处插入表情码 (替换选中的文字). */
    public void insertEmotion(String code) {
        Editable text = getText();
        // Min and max put a backward selection in order, and clamping to 0 covers a selection of
        // -1. Selecting from 5 back to 2 replaces 2..5 and leaves the cursor at 2 plus the code's
        // length.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, code);
        setSelection(start + code.length());
    }
}
