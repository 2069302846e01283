/*
 * Stand-in for the lx.af app framework (not served): the Ken Burns image view, drawn plainly: while
 * the effect runs the image is shown in its zoomed-in framing (no motion), when paused as it is.
 */
package lx.af.widget.kenburnsview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KenBurnsView extends ImageView {

    private boolean mPaused;

    public KenBurnsView(Context context) {
        super(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        mPaused = true;
        invalidate();
    }

    public void resume() {
        mPaused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mPaused) {
            canvas.scale(1.1f, 1.1f, getWidth() / 2f, getHeight() / 2f);
        }
        super.onDraw(canvas);
    }
}
