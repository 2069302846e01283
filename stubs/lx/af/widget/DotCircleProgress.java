/*
 * Stand-in for the lx.af app framework (not served): a ring of dots showing a progress in degrees
 * (0..360), drawn plainly: the dots up to the progress are filled; while it spins (waiting for the
 * value), every dot is shown dim. Setting the progress ends the spin.
 */
package lx.af.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotCircleProgress extends View {

    private static final int DOTS = 36;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    private boolean mSpinning;

    public DotCircleProgress(Context context) {
        super(context);
    }

    public DotCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressWithAnim(int progress) {
        mProgress = Math.max(0, Math.min(360, progress));
        mSpinning = false;
        invalidate();
    }

    public void startSpin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpin() {
        mSpinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dot = Math.min(cx, cy) / 12f;
        float radius = Math.min(cx, cy) - dot;
        int filled = mSpinning ? 0 : mProgress * DOTS / 360;
        for (int i = 0; i < DOTS; i++) {
            double a = Math.toRadians(i * 360.0 / DOTS - 90);
            mPaint.setColor(i < filled ? 0xFFFFFFFF : 0x55FFFFFF);
            canvas.drawCircle(cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), dot, mPaint);
        }
    }
}
