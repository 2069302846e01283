/*
 * Stand-in for the lx.af app framework (not served): a transparent layer over an activity's window
 * that shows an explosion of particles out of a view. Drawn plainly: after the start delay the
 * particles appear scattered around the view, and they go away when the duration is over.
 */
package lx.af.widget.ExplosionField;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class ExplosionField extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final RectF mBound = new RectF();
    private long mDuration = 1000, mStartDelay;
    private float mEndValue = 1f;
    private Particle[] mParticles;
    private boolean mShowing;

    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            for (Particle p : mParticles) {
                if (p != null) {
                    p.place(mRandom, mBound, mEndValue);
                }
            }
            mShowing = true;
            invalidate();
            postDelayed(mHide, mDuration);
        }
    };

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mShowing = false;
            invalidate();
        }
    };

    public ExplosionField(Context context) {
        super(context);
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(-1, -1));
        return field;
    }

    /** The view the particles come out of, grown by the given margins. */
    public ExplosionField setBound(View view, int expandX, int expandY) {
        int[] at = new int[2], self = new int[2];
        view.getLocationOnScreen(at);
        getLocationOnScreen(self);
        float left = at[0] - self[0], top = at[1] - self[1];
        mBound.set(left - expandX, top - expandY, left + view.getWidth() + expandX,
                top + view.getHeight() + expandY);
        return this;
    }

    public ExplosionField setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public ExplosionField setStartDelay(long delay) {
        mStartDelay = delay;
        return this;
    }

    public ExplosionField setEndValue(float endValue) {
        mEndValue = endValue;
        return this;
    }

    public ExplosionField setParticles(Particle[] particles) {
        mParticles = particles;
        return this;
    }

    public void explode() {
        removeCallbacks(mShow);
        removeCallbacks(mHide);
        postDelayed(mShow, mStartDelay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowing) {
            for (Particle p : mParticles) {
                if (p != null) {
                    p.draw(canvas, mPaint, getResources());
                }
            }
        }
    }
}
