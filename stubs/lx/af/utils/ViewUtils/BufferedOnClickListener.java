/*
 * Stand-in for the lx.af app framework (not served): a click listener that gathers the clicks that
 * follow each other within the buffer time and reports them once, with their count.
 */
package lx.af.utils.ViewUtils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BufferedOnClickListener implements View.OnClickListener {

    private final long mBufferTime;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mClickCount;
    private View mView;

    private final Runnable mFire = new Runnable() {
        @Override
        public void run() {
            int count = mClickCount;
            mClickCount = 0;
            onBufferedClick(mView, count);
        }
    };

    public BufferedOnClickListener() {
        this(300L);
    }

    public BufferedOnClickListener(long bufferTime) {
        mBufferTime = bufferTime;
    }

    @Override
    public final void onClick(View v) {
        mView = v;
        mClickCount++;
        mHandler.removeCallbacks(mFire);
        mHandler.postDelayed(mFire, mBufferTime);
    }

    public abstract void onBufferedClick(View v, int clickCount);
}
