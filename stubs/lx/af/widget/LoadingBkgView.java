/*
 * Stand-in for the lx.af app framework (not served): covers a screen while its data loads. loading()
 * shows a spinner, fail() shows a retry message (a tap calls the retry callback), done() hides it.
 * They may be called from any thread; the change is made on the main thread.
 */
package lx.af.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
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
        show(true, "加载中...");
    }

    public void fail() {
        show(false, "加载失败，点击重试");
    }

    public void done() {
        show(false, null);
    }

    /** text null hides the view. */
    private void show(final boolean progress, final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    show(progress, text);
                }
            });
            return;
        }
        setVisibility(text == null ? GONE : VISIBLE);
        mProgress.setVisibility(progress ? VISIBLE : GONE);
        if (text != null) {
            mText.setText(text);
        }
    }
}
