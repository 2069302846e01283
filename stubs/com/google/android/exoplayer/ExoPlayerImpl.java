// Stand-in for ExoPlayer 1's player implementation (com.google.android.exoplayer), which is not served.
// A loader thread reads the stream into a counted buffer; while ready and playing, the buffer is
// used up at a nominal 128 kbit/s. No audio is decoded or sounded.
package com.google.android.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {

    private static final long BYTES_PER_SECOND = 16 * 1024;
    private static final long MIN_START_BYTES = 32 * 1024;
    private static final long CAPACITY = 256 * 1024;
    private static final long TICK_MS = 50;

    private final Handler mHandler;
    private final List<Listener> mListeners = new CopyOnWriteArrayList<Listener>();
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private boolean mReportedPlayWhenReady;
    private int mReportedState = STATE_IDLE;
    private Loader mLoader;
    private long mLength = -1;
    private long mLoaded;
    private long mPlayed;

    ExoPlayerImpl() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public synchronized void prepare(HttpDataSource source, Uri uri) {
        cancelLoader();
        mLength = -1;
        mLoaded = 0;
        mPlayed = 0;
        mLoader = new Loader(source, uri);
        setState(mLoader, STATE_PREPARING);
        mLoader.start();
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            mPlayWhenReady = playWhenReady;
            postState();
        }
    }

    @Override
    public synchronized int getPlaybackState() {
        return mState;
    }

    @Override
    public synchronized int getBufferedPercentage() {
        // A known length gives the share of the whole stream loaded; with an unknown length this
        // stub reports how full the 32 KiB start threshold is ahead of playback, so 16 KiB
        // unplayed gives 50, while the real ExoPlayer 1 reports the buffered position as a share
        // of the media duration.
        long percent = mLength > 0 ? mLoaded * 100 / mLength : (mLoaded - mPlayed) * 100 / MIN_START_BYTES;
        return (int) Math.min(100, percent);
    }

    @Override
    public synchronized void stop() {
        cancelLoader();
        mLoader = null;
        setState(null, STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        mListeners.clear();
    }

    private void cancelLoader() {
        if (mLoader != null) {
            mLoader.mCanceled = true;
            mLoader.mSource.close();
        }
    }

    /** Only the current loader (or a call from the player, owner null) may change the state. */
    private synchronized void setState(Loader owner, int state) {
        if ((owner == null || owner == mLoader) && mState != state) {
            mState = state;
            postState();
        }
    }

    /**
     * Listeners get the state as it is when the message is handled; a state that has already
     * passed (such as idle from stop() just before the next prepare()) is not reported.
     */
    private void postState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean playWhenReady;
                int state;
                synchronized (ExoPlayerImpl.this) {
                    playWhenReady = mPlayWhenReady;
                    state = mState;
                    if (playWhenReady == mReportedPlayWhenReady && state == mReportedState) {
                        return;
                    }
                    mReportedPlayWhenReady = playWhenReady;
                    mReportedState = state;
                }
                for (Listener l : mListeners) {
                    l.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private class Loader extends Thread {
        final HttpDataSource mSource;
        final Uri mUri;
        volatile boolean mCanceled;

        Loader(HttpDataSource source, Uri uri) {
            super("ExoPlayerLoader");
            mSource = source;
            mUri = uri;
        }

        @Override
        public void run() {
            try {
                long length = mSource.open(mUri);
                synchronized (ExoPlayerImpl.this) {
                    mLength = length;
                }
                setState(this, STATE_BUFFERING);
                byte[] buf = new byte[8192];
                boolean eof = false;
                long last = SystemClock.uptimeMillis();
                while (!mCanceled) {
                    long buffered;
                    synchronized (ExoPlayerImpl.this) {
                        buffered = mLoaded - mPlayed;
                    }
                    if (!eof && buffered < CAPACITY) {
                        int n = mSource.read(buf, 0, buf.length);
                        if (n < 0) {
                            eof = true;
                        } else {
                            synchronized (ExoPlayerImpl.this) {
                                mLoaded += n;
                            }
                        }
                    } else {
                        Thread.sleep(TICK_MS);
                    }
                    synchronized (ExoPlayerImpl.this) {
                        if (mCanceled) {
                            break;
                        }
                        long now = SystemClock.uptimeMillis();
                        if (mState == STATE_READY && mPlayWhenReady) {
                            // Playback advances by bytes at the fixed 16 KiB per second, so 50 ms
                            // uses 819 bytes whatever the media's bitrate, whereas the real player
                            // advances with the decoded media's own clock.
                            long due = BYTES_PER_SECOND * (now - last) / 1000;
                            long used = Math.min(mLoaded - mPlayed, due);
                            mPlayed += used;
                            last = used < due ? now : last + used * 1000 / BYTES_PER_SECOND;
                        } else {
                            last = now;
                        }
                        long left = mLoaded - mPlayed;
                        if (eof && left == 0) {
                            setState(this, STATE_ENDED);
                            break;
                        } else if (mState == STATE_BUFFERING && (left >= MIN_START_BYTES || eof)) {
                            setState(this, STATE_READY);
                        } else if (mState == STATE_READY && left == 0) {
                            setState(this, STATE_BUFFERING);
                        }
                    }
                }
            } catch (final IOException e) {
                if (!mCanceled) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ExoPlaybackException error = new ExoPlaybackException(e);
                            for (Listener l : mListeners) {
                                l.onPlayerError(error);
                            }
                        }
                    });
                    setState(this, STATE_IDLE);
                }
            } catch (InterruptedException ignore) {
            } finally {
                mSource.close();
            }
        }
    }
}
