// Stand-in for ExoPlayer 1's player interface (com.google.android.exoplayer), which is not served.
// The player it makes reads the stream for real (see ExoPlayerImpl) but decodes no audio.
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.upstream.HttpDataSource;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {
        /** Listeners are called on the looper of the calling thread (the main looper if it has none). */
        public static ExoPlayer newInstance() {
            return new ExoPlayerImpl();
        }
    }

    void addListener(Listener listener);

    /** Starts loading the uri from the source: preparing, then buffering, ready, and ended at the end. */
    void prepare(HttpDataSource source, Uri uri);

    void setPlayWhenReady(boolean playWhenReady);

    int getPlaybackState();

    int getBufferedPercentage();

    /** Stops loading and goes back to idle. */
    void stop();

    void release();
}
