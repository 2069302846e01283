/*
 * Stand-in for the lx.af app framework (not served): shows danmaku (comment lines) from its adapter
 * while it runs. Drawn plainly: one item is taken from the adapter's queue each interval and shown as
 * a new line, the last few lines stay; when the queue is empty the data-empty listener is told so.
 */
package lx.af.widget.DanmakuLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DanmakuLayout extends LinearLayout {

    public interface OnDataEmptyListener {
        void onDanmakuDataEmpty(DanmakuLayout danmaku);
    }

    public interface OnDataAnimStartListener {
        void onDanmakuAnimStart(Object data);
    }

    private static final long INTERVAL = 1500;
    private static final int MAX_LINES = 3;

    private DanmakuAdapter<?> mAdapter;
    private OnDataEmptyListener mEmptyListener;
    private boolean mRunning;
    private boolean mEmptyReported;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public DanmakuLayout(Context context) {
        this(context, null);
    }

    public DanmakuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(DanmakuAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void setDanmakuDataEmptyListener(OnDataEmptyListener listener) {
        mEmptyListener = listener;
    }

    public void startDanmaku() {
        mRunning = true;
        removeCallbacks(mTick);
        post(mTick);
    }

    public void toggleDanmaku() {
        if (mRunning) {
            mRunning = false;
            removeCallbacks(mTick);
            removeAllViews();
        } else {
            startDanmaku();
        }
    }

    public boolean isDanmakuRunning() {
        return mRunning;
    }

    private void showNext() {
        DanmakuAdapter.Item item = mAdapter == null ? null : mAdapter.poll();
        if (item == null) {
            if (!mEmptyReported && mEmptyListener != null) {
                mEmptyReported = true;
                mEmptyListener.onDanmakuDataEmpty(this);
            }
            return;
        }
        mEmptyReported = false;
        View v = mAdapter.viewOf(item);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (getChildCount() > MAX_LINES) {
            removeViewAt(0);
        }
        if (item.listener != null) {
            item.listener.onDanmakuAnimStart(item.data);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
