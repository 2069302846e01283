/*
 * Draws a fixed speaker icon and cycles how many waves are shown while its source plays through
 * the shared VoiceManager. togglePlay and refreshPlayState set the animation from VoiceManager
 * state, and mTick advances the frame every 300 ms. mCallback stops the animation when this view's
 * playback ends, fails or is replaced by another view's.
 */
package com.obrinex.lib_eco_im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.obrinex.lib_eco_im.voice.Voice;
import com.obrinex.lib_eco_im.voice.VoiceManager;

/**
 * 语音图标: 一个喇叭点与三道声波, 播放时声波逐道闪动. 点击由外部调 togglePlay.
 * 播放经 VoiceManager, 所在界面须已调用 VoiceManager.init.
 */
public class IMVoiceIconView extends View {
    private static final long FRAME_MS = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private String mSource;
    private boolean mAnimating;
    /**
     * Holds 0, 1 or 2 while animating; onDraw draws mFrame + 1 waves.
     */
    private int mFrame;

    public IMVoiceIconView(Context context) {
        super(context);
        init();
    }

    public IMVoiceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(0xFF888888);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** url 或本地路径, null 表示无语音. */
    public void setAudioSource(String source) {
        mSource = source;
    }

    /** 播放本语音, 若正在播放本语音则停止. */
    public void togglePlay() {
        VoiceManager vm = VoiceManager.getInstance();
        if (mSource == null) {
            return;
        }
        if (vm.isPlayingContent(mSource)) {
            vm.stopPlay();
        } else {
            // The animation starts before playUrl because playUrl can fail at once and call
            // onPlayError, which must find the animation running in order to stop it.
            setAnimating(true);
            vm.playUrl(mSource, mCallback);
        }
    }

    /** 按 VoiceManager 当前状态刷新动画 (列表复用后调用). */
    public void refreshPlayState() {
        // The state is read from VoiceManager rather than kept, so a reused row animates only if
        // its current source is the one playing.
        setAnimating(mSource != null && VoiceManager.getInstance().isPlayingContent(mSource));
    }

    private void setAnimating(boolean animating) {
        mAnimating = animating;
        mFrame = 0;
        // Removing any pending tick first keeps a restart from running two tick chains at once.
        removeCallbacks(mTick);
        if (animating) {
            postDelayed(mTick, FRAME_MS);
        }
        invalidate();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFrame = (mFrame + 1) % 3;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    private final VoiceManager.PlayCallback mCallback = new VoiceManager.PlayCallback() {
        @Override public void onPlayFileLoaded(Voice voice) {}

        @Override public void onPlayStart(Voice voice) {}

        @Override
        public void onPlayComplete(Voice voice) {
            setAnimating(false);
        }

        @Override
        public void onPlayError(Voice voice, int err) {
            setAnimating(false);
            // Stopped and replaced playbacks end quietly; only download, prepare and play errors
            // show a message.
            if (err != VoiceManager.ERR_STOPPED && err != VoiceManager.ERR_REPLACED) {
                Toast.makeText(getContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the tick keeps posting itself after the view leaves the window.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The content square is split into four units. At 24 dp and density 2, 48 px gives a unit
        // of 12, a dot of radius 4.8 at x 6, and arcs of radius 12, 24 and 36 stroked 3.6 wide.
        float unit = Math.min(w, h) / 4f;
        float cx = getPaddingLeft() + unit * 0.5f;
        float cy = getPaddingTop() + h / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, unit * 0.4f, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(unit * 0.3f);
        int waves = mAnimating ? mFrame + 1 : 3;
        for (int i = 1; i <= waves; i++) {
            float r = unit * i;
            mArc.set(cx - r, cy - r, cx + r, cy + r);
            // Each arc spans 90 degrees centred on the right-hand direction.
            canvas.drawArc(mArc, -45, 90, false, mPaint);
        }
    }
}
