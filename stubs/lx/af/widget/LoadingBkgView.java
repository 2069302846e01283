/*
 * Stand-in for the lx.af app framework (not served): covers a screen while its data loads. loading()
 * shows a spinner, fail() shows a retry message (a tap calls the retry callback), done() hides it.
 */
package lx.af.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingBkgView extends LinearLayout {

    private final ProgressBar mProgress;
    private final TextView mText;
    private View.OnClickListener mRetry;

    public LoadingBkgView(Context context) {
        this(context, null);
    }

    public LoadingBkgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mProgress, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgress.getVisibility() != VISIBLE && mRetry != null) {
                    mRetry.onClick(v);
                }
            }
        });
        loading();
    }

    public void setRetryClickCallback(View.OnClickListener retry) {
        mRetry = retry;
    }

    public void loading() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mText.setText("加载中...");
    }

    public void fail() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mText.setText("加载失败，点击重试");
    }

    public void done() {
        setVisibility(GONE);
    }
}
