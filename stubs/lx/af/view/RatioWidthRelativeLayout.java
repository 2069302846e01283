/*
 * Stand-in for the lx.af app framework (not served): a RelativeLayout whose height is its width
 * times a ratio.
 */
package lx.af.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioWidthRelativeLayout extends RelativeLayout {

    private float mRatio;

    public RatioWidthRelativeLayout(Context context) {
        super(context);
    }

    public RatioWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** height = width * ratio; 0 measures as a plain RelativeLayout. */
    public void setRatioInLayout(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
