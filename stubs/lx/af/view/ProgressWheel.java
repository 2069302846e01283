/*
 * Stand-in for the lx.af app framework (not served): a progress wheel, drawn plainly as a ring with
 * a bar on it while it spins.
 */
package lx.af.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSpinning;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        RectF r = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawOval(r, mPaint);
        if (mSpinning) {
            mPaint.setColor(Color.WHITE);
            canvas.drawArc(r, -90, 90, false, mPaint);
        }
    }
}
