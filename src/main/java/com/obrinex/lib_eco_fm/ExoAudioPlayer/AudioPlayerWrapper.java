/*
 * Wraps one ExoPlayer to play a network audio address and passes its state changes and errors on
 * to a single PlayerListener. init must run before any call that uses the player, because mPlayer
 * is only created there. setPlayUrl only stores the address, and start decides whether to load it
 * or just resume. The wrapper registers itself as the player's listener, so onPlayerStateChanged
 * and onPlayerError are the only way back to the caller. Both drop their events while no listener
 * is set.
 */
package com.obrinex.lib_eco_fm.ExoAudioPlayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.obrinex.lib_eco_fm.util.FMLog;
import com.obrinex.lib_eco_fm.util.FMStringUtils;

/**
 * 基于 ExoPlayer 的网络音频播放器。
 * 播放状态同 ExoPlayer: 1 空闲, 2 准备中, 3 缓冲中, 4 就绪, 5 结束
 */
public class AudioPlayerWrapper implements ExoPlayer.Listener {

    public interface PlayerListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);
    }

    private final Context mContext;
    private ExoPlayer mPlayer;
    private PlayerListener mListener;
    private String mUrl;
    // 已交给播放器加载的地址
    private String mPreparedUrl;

    public AudioPlayerWrapper(Context context) {
        mContext = context;
    }

    public void init() {
        mPlayer = ExoPlayer.Factory.newInstance();
        mPlayer.addListener(this);
    }

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    public void setPlayUrl(String url) {
        mUrl = url;
    }

    /**
     * 地址变了、或播放器空闲/已结束时重新加载,否则从暂停处继续
     */
    public void start() {
        int state = mPlayer.getPlaybackState();
        // E.g. with "a" loaded: pause, setPlayUrl("b"), start sees "b" differ from "a" and
        // prepares "b". Calling start again with "a" still loaded just sets playWhenReady, unless
        // the player reports idle or ended.
        if (!FMStringUtils.isEqual(mUrl, mPreparedUrl) || state == ExoPlayer.STATE_IDLE
                || state == ExoPlayer.STATE_ENDED) {
            FMLog.d("player, prepare " + mUrl);
            // Recorded before prepare, so the next start with the same address resumes instead of
            // loading again.
            mPreparedUrl = mUrl;
            mPlayer.prepare(new DefaultHttpDataSource(mContext.getPackageName()), Uri.parse(mUrl));
        }
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    public void stop() {
        mPlayer.stop();
    }

    public void release() {
        mPlayer.release();
    }

    public int getPlaybackState() {
        return mPlayer.getPlaybackState();
    }

    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        FMLog.d("player, state=" + playbackState + ", playWhenReady=" + playWhenReady);
        if (mListener != null) {
            mListener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (mListener != null) {
            mListener.onError(error);
        }
    }
}
