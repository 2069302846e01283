// Stand-in for ExoPlayer 1's playback error (com.google.android.exoplayer), which is not served.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
