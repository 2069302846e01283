package com.fm1031.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形播放按钮：中间是播放或暂停图标，外圈是节目进度（0 到 360 度），加载时外圈转动。
 */
public class MediaPlayButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private boolean mShowPause;
    private boolean mIconVisible = true;
    private float mIconAlpha = 1f;
    private boolean mSpinning;
    private float mSpinAngle;
    private int mProgress;
    private ValueAnimator mProgressAnim;

    public MediaPlayButton(Context context) {
        super(context);
    }

    public MediaPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPlay(boolean anim) {
        setIcon(false, anim);
    }

    public void showPause(boolean anim) {
        setIcon(true, anim);
    }

    private void setIcon(boolean pause, boolean anim) {
        mShowPause = pause;
        if (anim) {
            fadeIcon();
        }
        invalidate();
    }

    public void hideIcon() {
        mIconVisible = false;
        invalidate();
    }

    public void showIcon(boolean anim) {
        mIconVisible = true;
        if (anim) {
            fadeIcon();
        }
        invalidate();
    }

    private void fadeIcon() {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIconAlpha = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.start();
    }

    public void spin() {
        if (!mSpinning) {
            mSpinning = true;
            invalidate();
        }
    }

    public void stopSpin() {
        mSpinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        if (mProgressAnim != null) {
            mProgressAnim.cancel();
        }
        mProgress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    /** 从当前进度动画走到新进度 */
    public void setProgressAnim(int progress) {
        if (mProgressAnim != null) {
            mProgressAnim.cancel();
        }
        mProgressAnim = ValueAnimator.ofInt(mProgress, Math.max(0, Math.min(360, progress))).setDuration(500);
        mProgressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mProgressAnim.start();
    }

    /** wrap_content 时按默认 56dp 见方，其余按给定大小 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float size = Math.min(w, h);
        float stroke = Math.max(2f, size / 20f);
        float cx = w / 2, cy = h / 2, r = size / 2 - stroke;
        mRect.set(cx - r, cy - r, cx + r, cy + r);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.rgb(0xFF, 0x6D, 0x00));
        if (mSpinning) {
            canvas.drawArc(mRect, mSpinAngle, 90, false, mPaint);
            mSpinAngle = (mSpinAngle + 8) % 360;
            postInvalidateOnAnimation();
        } else if (mProgress > 0) {
            canvas.drawArc(mRect, -90, mProgress, false, mPaint);
        }

        if (!mIconVisible) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb((int) (255 * mIconAlpha), 255, 255, 255));
        float s = r / 2;
        if (mShowPause) {
            canvas.drawRect(cx - s * 0.7f, cy - s, cx - s * 0.2f, cy + s, mPaint);
            canvas.drawRect(cx + s * 0.2f, cy - s, cx + s * 0.7f, cy + s, mPaint);
        } else {
            mPath.reset();
            mPath.moveTo(cx - s * 0.6f, cy - s);
            mPath.lineTo(cx + s, cy);
            mPath.lineTo(cx - s * 0.6f, cy + s);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
