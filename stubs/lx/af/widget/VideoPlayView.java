/*
 * Stand-in for the lx.af app framework (not served): a video player view; hands on to Android's
 * VideoView and also tells whether playback is paused.
 */
package lx.af.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoPlayView extends VideoView {

    private boolean mPaused;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompleteListener(MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener);
    }

    @Override
    public void start() {
        super.start();
        mPaused = false;
    }

    @Override
    public void pause() {
        super.pause();
        mPaused = true;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mPaused = false;
    }

    @Override
    public void resume() {
        super.resume();
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
