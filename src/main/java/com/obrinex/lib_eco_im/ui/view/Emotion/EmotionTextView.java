/*
 * A TextView that copies any non-empty text into a new builder and marks its emotion codes there.
 * Spans already on the passed text are replaced and the caller's object is left unchanged; NORMAL
 * is raised to SPANNABLE so the view keeps the spans.
 */
package com.obrinex.lib_eco_im.ui.view.Emotion;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/** 把文本中的表情码显示为表情; getText() 仍含表情码. */
public class EmotionTextView extends TextView {

    public EmotionTextView(Context context) {
        super(context);
    }

    public EmotionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            EmotionCodes.apply(ssb);
            text = ssb;
            if (type == BufferType.NORMAL) {
                type = BufferType.SPANNABLE;
            }
        }
        super.setText(text, type);
    }
}
