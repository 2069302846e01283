/*
 * A single-line white label on a translucent black background that stays INVISIBLE until
 * showMessage is called. Each call replaces the text and slides the label up into place from one
 * view height below over 400ms. It then holds, fades out over 500ms starting at 3000ms, and hides
 * again when the animation set ends.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 打赏、点赞消息：从下方飘入显示 “用户名：内容”，停留一会后淡出。
 */
public class PraiseAnimView extends TextView {

    public PraiseAnimView(Context context) {
        super(context);
        init();
    }

    public PraiseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextColor(Color.WHITE);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(pad * 2, pad, pad * 2, pad);
        setBackgroundColor(0x99000000);
        setVisibility(INVISIBLE);
    }

    public void showMessage(String userName, String content) {
        // Both parts are HTML-escaped before Html.fromHtml, so a name such as a<b shows literally
        // instead of being read as markup; null becomes an empty string.
        setText(Html.fromHtml("<font color='#FFD54F'>" + TextUtils.htmlEncode(userName == null ? "" : userName)
                + "</font>：" + TextUtils.htmlEncode(content == null ? "" : content)));
        // Cancels any running animation so a new message restarts the sequence. Visibility is set
        // afterwards, so the new text shows even if the cancelled run reports its end.
        clearAnimation();
        setVisibility(VISIBLE);
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(400);
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setStartOffset(3000);
        out.setDuration(500);
        set.addAnimation(in);
        set.addAnimation(out);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animations only change how the view is drawn; without this the label would
                // snap back to full opacity after the fade.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(set);
    }
}
