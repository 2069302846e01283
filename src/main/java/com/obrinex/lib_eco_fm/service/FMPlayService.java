/*
 * Plays one audio URL at a time through AudioPlayerWrapper and exposes control to clients over the
 * IPlayService binder. Binder commands that change playback are posted to mHandler, while queries
 * answer directly. Player callbacks, phone call changes and notification buttons all feed the same
 * play, pause and setPlayUrl methods. These move mState and report each change through
 * notifyPlayStateChange, which also drives the notification helper. Any reported error stops the
 * service.
 */
package com.obrinex.lib_eco_fm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obrinex.lib_eco_fm.ExoAudioPlayer.AudioPlayerWrapper;
import com.obrinex.lib_eco_fm.IPlayCallback;
import com.obrinex.lib_eco_fm.IPlayService;
import com.obrinex.lib_eco_fm.util.FMLog;
import com.obrinex.lib_eco_fm.util.FMStringUtils;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.upstream.HttpDataSource;

public class FMPlayService extends Service implements AudioPlayerWrapper.PlayerListener {

    private AudioPlayerWrapper mPlayer;

    private IPlayCallback mPlayCallback;

    // 0 initial, 2 initialized, 3 url set, 4 preparing, 5 playing, 6 paused
    private int mState = 0;

    /**
     * Set when the player reports state 3 and cleared at the next ready state, so only a ready
     * state that ends buffering sends the final 100% update; isBuffering also overwrites it.
     */
    private boolean mIsBuffering = false;

    /**
     * Created with the looper of the thread constructing the service, so posted binder commands
     * run one at a time there instead of on binder threads.
     */
    private Handler mHandler = new Handler();

    private String mAudioUrl;

    private FMNotificationHelper mNotificationHelper;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The player is set up before the phone listener and receiver are registered, since both
        // can call play or pause.
        mPlayer = new AudioPlayerWrapper(this);
        mPlayer.init();
        mPlayer.setListener(this);

        TelephonyManager tpm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        tpm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        mNotificationHelper = new FMNotificationHelper(this);

        IntentFilter filterNotification = new IntentFilter();
        filterNotification.addAction("fm_play_intent_action_btn_close");
        filterNotification.addAction("fm_play_intent_action_btn_play");
        // The helper receives the broadcasts sent by its own notification buttons; onDestroy
        // unregisters it.
        registerReceiver(mNotificationHelper, filterNotification);

        mState = 2;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        FMLog.d("service, onDestroy");
        super.onDestroy();

        TelephonyManager tpm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Phone callbacks and button broadcasts are stopped before the player is released, so
        // neither can reach a released player.
        tpm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);

        unregisterReceiver(mNotificationHelper);

        mPlayer.release();

        mState = 0;
    }

    /* binder service implements start */
    private IPlayService.Stub mBinder = new IPlayService.Stub() {

        // The call returns before the posted command takes effect, so a client reading state right
        // after it may still see the old value.
        @Override
        public void setPlayUrl(final String audioUrl) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FMPlayService.this.setPlayUrl(audioUrl);
                }
            });
        }

        @Override
        public void play() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FMPlayService.this.play();
                }
            });
        }

        @Override
        public void pause() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FMPlayService.this.pause();
                }
            });
        }

        @Override
        public String getPlayUrl() throws RemoteException {
            return FMPlayService.this.getPlayUrl();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return FMPlayService.this.isPlaying();
        }

        @Override
        public boolean isBuffering() throws RemoteException {

            return FMPlayService.this.isBuffering();
        }

        @Override
        public void setPlayCallback(IPlayCallback callback) throws RemoteException {
            FMPlayService.this.setPlayCallback(callback);
        }
    };
    /* binder service implements end */

    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        // Records that this listener paused playback, so only such a pause is resumed when the
        // call ends: playing, ringing pauses and sets it, idle clears it and calls play().
        private boolean mIsPausedByPhoneCall = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            FMLog.d("service, phone state change: " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (mIsPausedByPhoneCall) {
                        mIsPausedByPhoneCall = false;
                        play();
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    if (isPlaying()) {
                        mIsPausedByPhoneCall = true;
                        FMPlayService.this.pause();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Maps player states to service states. Player state 1 reports initialized (2) and 2 reports
     * preparing (4). State 3 marks buffering and forwards the buffered percentage. State 4 ends
     * buffering with a 100% update and reports playing (5) only if playWhenReady. State 5 stops
     * the service.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 1: {
                notifyPlayStateChange(2);
                break;
            }
            case 2: {
                notifyPlayStateChange(4);
                break;
            }
            case 3: {
                mIsBuffering = true;
                int percentage = mPlayer.getBufferedPercentage();

                notifyPlayBufferingUpdate(percentage);
                break;
            }
            case 4: {
                if (mIsBuffering) {
                    mIsBuffering = false;
                    notifyPlayBufferingUpdate(100);
                }
                if (playWhenReady) {
                    notifyPlayStateChange(5);
                }

                break;
            }
            case 5: {
                stopSelf();
                break;
            }
        }
    }

    /**
     * The network is checked first: with no active network the code is 103 whatever the exception;
     * otherwise an HTTP 401 cause gives 107 and anything else 105.
     */
    @Override
    public void onError(Exception e) {
        FMLog.d("service, player onError", e);
        if (!isNetConnected()) {
            notifyPlayError(103);
        } else {
            if (e instanceof ExoPlaybackException) {
                // HTTP 401: the play url is no longer valid
                if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException &&
                        ((HttpDataSource.InvalidResponseCodeException)e.getCause()).responseCode == 401) {
                    notifyPlayError(107);
                    return;
                }
            }
            notifyPlayError(105);
        }
    }

    /* internal method implements start */

    void setPlayUrl(String audioUrl) {
        // A null URL reports error 102, which also stops the service, and an equal URL changes
        // nothing. A new URL stops a playing or paused player and reports state 3, which cancels
        // the notification; for example, with A playing (5), setting B moves to 3 and the next
        // play() loads B.
        FMLog.d("service, set play url: " + audioUrl);
        if (audioUrl == null) {
            notifyPlayError(102);
        } else if (!FMStringUtils.isEqual(mAudioUrl, audioUrl)) {
            if (mState == 5 || mState == 6) {
                mPlayer.stop();
            }
            mAudioUrl = audioUrl;

            notifyPlayStateChange(3);
        }
    }

    /**
     * Does nothing while playing or preparing, or with no URL. From paused (6) it resumes the
     * loaded stream; from any other state it loads mAudioUrl. Preparing (4) is reported before the
     * player starts, so the later 4-to-5 change posts the notification.
     */
    void play() {
        FMLog.d("service, play, state=" + mState + ", url=" + mAudioUrl);
        if (mState == 5 || mState == 4) {
                //正在播放/缓冲
        } else if (mAudioUrl == null) {

        } else if (mState == 6) {
            mPlayer.start();
            notifyPlayStateChange(5);
        } else {
            notifyPlayStateChange(4);
            mPlayer.setPlayUrl(mAudioUrl);
            mPlayer.start();
        }
    }

    void pause() {
        // A URL set but not yet loaded keeps its state, so the next play() loads it.
        if (mState == 3) {
            return;
        }
        mPlayer.pause();
        notifyPlayStateChange(6);
    }

    String getPlayUrl() {
        return mAudioUrl;
    }

    boolean isPlaying() {
        return mState == 5;
    }

    boolean isBuffering() {
        // Reads the player's live state instead of the cached flag and stores it, which can change
        // whether onStateChanged later sends the 100% update.
        mIsBuffering = (mPlayer.getPlaybackState() == 3);

        return mIsBuffering;
    }

    void setPlayCallback(IPlayCallback callback) {
        this.mPlayCallback = callback;
    }

    /**
     * The service is stopped even when the remote callback fails, since that failure is only
     * logged.
     */
    private synchronized void notifyPlayError(int error) {
        FMLog.d("service, notify play error: " + error);
        try {
            mPlayCallback.onPlayError(error);
        } catch (RemoteException e) {
            FMLog.e("callback to client fail", e);
        }
        stopSelf();
    }

    private synchronized void notifyPlayStateChange(int state) {
        // Repeated reports of the current state are dropped, so clients see each transition once.
        if (mState == state) {
            return;
        }
        int oldState = mState;
        mState = state;

        try {
            mPlayCallback.onPlayStateChanged(oldState, state);
        } catch (RemoteException e) {
            FMLog.e("callback to client fail", e);
        }

        // Only the preparing-to-playing change posts the foreground notification; resuming from
        // paused (6 to 5) just redraws its button.
        if (oldState == 4 && state == 5) {
            mNotificationHelper.showNotification();
        }

        // Any other new state, such as 3 after a URL change or 2 on player idle, removes the
        // notification.
        if (state == 6 || state == 5) {
            mNotificationHelper.refreshButton();
        } else {
            mNotificationHelper.cancelNotification();
        }
    }

    private synchronized void notifyPlayBufferingUpdate(int percent) {
        try {
            mPlayCallback.onPlayBufferingUpdate(percent);
        } catch (RemoteException e) {
            FMLog.e("callback to client fail", e);
        }
    }

    private boolean isNetConnected() {
        boolean isNetConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            // Either flag counts as connected; with no active network the result stays false.
            isNetConnected = info.isAvailable() || info.isConnected();
        }

        return isNetConnected;
    }
}
