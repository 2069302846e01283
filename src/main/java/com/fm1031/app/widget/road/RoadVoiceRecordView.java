/*
 * Hold-to-talk button that gets touch events forwarded by a CoverFrameLayout and drives a
 * VoiceManager. A press inside the view starts recording. While the finger moves, the label and
 * color switch between send and cancel depending on whether the finger is over the view. Releasing
 * inside stops the recording and hands the Record to the listener; releasing outside, or a cancel
 * event, discards it. mRecording ties the steps together, so move and up do nothing unless
 * recording started on the down event.
 */
package com.fm1031.app.widget.road;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fm1031.app.widget.ToastFactory;
import com.obrinex.lib_eco_im.ui.view.CoverFrameLayout;
import com.obrinex.lib_eco_im.voice.Record;
import com.obrinex.lib_eco_im.voice.VoiceManager;

/**
 * 按住说话的录音按钮（由外层 CoverFrameLayout 转来触摸）：在按钮上按下开始录音，抬起结束并交出录音；
 * 手指移出按钮后抬起则取消；不足 1 秒的录音作废。
 */
public class RoadVoiceRecordView extends TextView implements CoverFrameLayout.OnTriggeredTouchListener {

    public interface RecordListener {
        void onRecordBegin();

        void onRecordComplete(Record record);
    }

    /**
     * Shortest accepted recording, compared with Record.getDurance.
     */
    private static final long MIN_DURATION = 1000;

    private VoiceManager mVoiceManager;
    private RecordListener mListener;
    private boolean mRecording;
    private final GradientDrawable mBkg = new GradientDrawable();

    public RoadVoiceRecordView(Context context) {
        super(context);
        init();
    }

    public RoadVoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        mBkg.setShape(GradientDrawable.OVAL);
        setBackground(mBkg);
        showState(false, true);
    }

    public void setVoiceManager(VoiceManager manager) {
        mVoiceManager = manager;
    }

    public void setRecordCompleteListener(RecordListener l) {
        mListener = l;
    }

    private void showState(boolean recording, boolean inside) {
        // Idle shows 按住说话 on orange, recording with the finger inside shows 松开发送 on darker orange,
        // and recording with the finger outside shows 松开取消 on gray.
        setText(!recording ? "按住说话" : inside ? "松开发送" : "松开取消");
        mBkg.setColor(!recording ? Color.rgb(0xFF, 0x6D, 0x00) : inside ? Color.rgb(0xE6, 0x51, 0x00) : Color.GRAY);
    }

    private boolean isInside(MotionEvent ev) {
        // Compares raw screen coordinates with the view's position on screen, edges included; a
        // view that is not VISIBLE counts as outside.
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        float x = ev.getRawX(), y = ev.getRawY();
        return getVisibility() == VISIBLE && x >= loc[0] && x <= loc[0] + getWidth()
                && y >= loc[1] && y <= loc[1] + getHeight();
    }

    @Override
    public boolean onTriggeredTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false turns down the gesture when no VoiceManager is set or the press
                // is outside the button.
                if (mVoiceManager == null || !isInside(ev)) {
                    return false;
                }
                mRecording = mVoiceManager.startRecord();
                // If recording fails to start, a toast is shown and mRecording stays false.
                if (!mRecording) {
                    ToastFactory.toast(getContext(), "无法录音", "error");
                    return false;
                }
                showState(true, true);
                if (mListener != null) {
                    mListener.onRecordBegin();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    showState(true, isInside(ev));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mRecording) {
                    // Cleared first, so later events of the same gesture do not stop the recording
                    // again.
                    mRecording = false;
                    showState(false, true);
                    if (!isInside(ev)) {
                        mVoiceManager.cancelRecord();
                        return true;
                    }
                    Record record = mVoiceManager.stopRecord();
                    // A null record, or one shorter than MIN_DURATION, is thrown away and its file
                    // deleted; the listener hears only about accepted recordings.
                    if (record == null || record.getDurance() < MIN_DURATION) {
                        if (record != null) {
                            record.deleteFile();
                        }
                        ToastFactory.toast(getContext(), "说话时间太短", "info");
                    } else if (mListener != null) {
                        mListener.onRecordComplete(record);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mRecording) {
                    mRecording = false;
                    mVoiceManager.cancelRecord();
                    showState(false, true);
                }
                return true;
            default:
                return true;
        }
    }
}
