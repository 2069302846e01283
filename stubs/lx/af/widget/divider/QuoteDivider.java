/*
 * Stand-in for the lx.af app framework (not served): a divider line with a small upward notch near
 * its left end, as under a quoted block.
 */
package lx.af.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class QuoteDivider extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuoteDivider(Context context) {
        this(context, null);
    }

    public QuoteDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFDDDDDD);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - mPaint.getStrokeWidth();
        float d = getResources().getDisplayMetrics().density;
        float x = 24 * d, h = Math.min(6 * d, y);
        Path p = new Path();
        p.moveTo(0, y);
        p.lineTo(x - h, y);
        p.lineTo(x, y - h);
        p.lineTo(x + h, y);
        p.lineTo(getWidth(), y);
        canvas.drawPath(p, mPaint);
    }
}
