/*
 * Binds one MediaPlayButton to the shared FM player for either the live stream or a single
 * program. The constructor registers player listeners, hooks activity resume and destroy, and
 * fetches the stream URL on a pool thread. Once the URL is back on the handler thread, the button
 * is refreshed and playback starts if a play is pending in mIsPlayWhenReady. Player callbacks act
 * only while the player holds this helper's URL. The handler runs a one-minute button and progress
 * refresh and, for live streams, a 56-minute URL refresh; release stops both and unregisters on
 * destroy or when the button leaves its window.
 */
package com.fm1031.app.util.media;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrinex.lib_eco_fm.fm.FM;
import com.obrinex.lib_eco_fm.fm.FMBufferingUpdateListener;
import com.obrinex.lib_eco_fm.fm.FMPlayErrorListener;
import com.obrinex.lib_eco_fm.fm.FMStateChangeListener;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.data.FMProgramProvider;
import com.fm1031.app.widget.MediaPlayButton;

import java.util.concurrent.TimeUnit;

import lx.af.base.AbsBaseActivity;
import lx.af.manager.GlobalThreadManager;

public class FMPlayHelper implements Handler.Callback, FMStateChangeListener,
        FMPlayErrorListener, FMBufferingUpdateListener, View.OnClickListener {

    private static final String TAG = FMPlayHelper.class.getSimpleName();
    private static final int MSG_REFRESH_MEDIA_BUTTON = 101;
    private static final int MSG_REFRESH_LIVE_URL = 103;
    /**
     * Period of the repeating button and progress refresh driven by MSG_REFRESH_MEDIA_BUTTON.
     */
    private static final long CHECK_REFRESH_MEDIA_BUTTON_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    /**
     * Delay before a live URL is fetched again, scheduled after each successful live fetch.
     */
    private static final long LIVE_URL_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(56);

    private String mFMUrl;
    private MediaPlayButton mPlayBtn;
    private boolean mIsLive;
    private String mProgramId;
    private Handler mHandler;
    private FM mFM;
    private MediaButtonClickListener mClickListener;
    /**
     * Serializes URL fetches so two pool tasks never write mFMUrl at the same time.
     */
    private final Object mRequestUrlLock = new Object();
    /**
     * Cached live time window; mStartTime 0 means it has not been loaded, and mDurance is end
     * minus start.
     */
    private long mStartTime = 0L;
    private long mEndTime = 0L;
    private long mDurance = 0L;
    private boolean mIsShowProgress = true;
    /**
     * Written on the main thread and read from the pool thread, so it is volatile; when true, the
     * next fetched URL starts playing.
     */
    private volatile boolean mIsPlayWhenReady = false;

    public FMPlayHelper(AbsBaseActivity activity, MediaPlayButton playBtn, String programId, boolean isLive) {
        mProgramId = programId;
        mIsLive = isLive;
        mPlayBtn = playBtn;
        mPlayBtn.setOnClickListener(this);
        mFM = FM.getInstance();
        // Bound to the looper of the thread running the constructor, where handleMessage and the
        // posted refresh run.
        mHandler = new Handler(this);
        FM.registerListener(this);

        activity.addLifeCycleListener(new AbsBaseActivity.LifeCycleAdapter() {
            @Override
            public void onActivityResumed(AbsBaseActivity context) {
                onActivityResume();
            }

            @Override
            public void onActivityDestroyed(AbsBaseActivity context) {
                onActivityDestroy();
            }
        });

        // The first fetch does not force a refresh and leaves mIsPlayWhenReady false, so nothing
        // plays automatically.
        requestFMUrl(false);
        mPlayBtn.hideIcon();
        // The icon stays hidden for 600 ms after creation and is then shown.
        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                mPlayBtn.showIcon(true);
            }
        }, 600);
    }

    public static FMPlayHelper start(AbsBaseActivity activity, MediaPlayButton playBtn, String programId, boolean
            isLive) {
        return new FMPlayHelper(activity, playBtn, programId, isLive);
    }

    public FMPlayHelper setMediaButtonClickListener(MediaButtonClickListener l) {
        mClickListener = l;
        return this;
    }

    public void setShowMediaProgress(boolean show) {
        mIsShowProgress = show;
    }

    /////////////////////////////////////////////////////////////////////
    ////////////////////////FMStateChangeListener/////////////////////////

    @Override
    public void onPlayStateChanged(int oldState, int newState) {
        // Player state changes for other URLs are ignored, so several helpers can share the one FM
        // instance.
        if (mFM.isThisUrl(mFMUrl)) {
            refreshPlayBtn();
        }
    }

    /////////////////////////////////////////////////////////////////////
    ///////////////////FMPlayErrorListener//////////////////////////

    @Override
    public void onPlayError(int errCode) {
        if (mFM.isThisUrl(mFMUrl)) {
            // url失效,重新请求新的url播放
            if (errCode == 107) {
                mIsPlayWhenReady = true;
                mPlayBtn.spin();
                mHandler.sendEmptyMessage(MSG_REFRESH_LIVE_URL);
            } else { // 其他问题,提示用户
                FM.handleErrorWithToast(errCode);
                mPlayBtn.stopSpin();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////
    ///////////////////FMBufferingUpdateListener ///////////////////////
    @Override
    public void onPlayBufferingUpdate(int value) {
        // Spins only while the player is buffering this helper's URL.
        if (mFM.isThisUrl(mFMUrl) && mFM.isBuffering()) {
            mPlayBtn.spin();
        }
    }

    /////////////////////////////////////////////////////////////////////
    //////////////////////OnClickListener////////////////////////////////

    @Override
    public void onClick(View v) {
        // 外部处理了就不继续处理
        if (mClickListener != null && mClickListener.onMediaButtonClicked(mPlayBtn))
            return;
        // url未返回,请求url
        if (mFMUrl == null) {
            mIsPlayWhenReady = true;
            requestFMUrl(true);
        }
        // url已返回
        else {
            // Playing this URL pauses it, playing another URL switches to this one, and an idle
            // player starts this URL.
            if (mFM.isPlaying()) {
                if (mFM.isThisUrl(mFMUrl)) { // 当前媒体正在播放,暂停
                    mFM.pause();
                } else { // 当前非此url播放的媒体,切换媒体播放
                    mFM.play(mFMUrl);
                }
            } else {
                mFM.play(mFMUrl);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////
    ////////////////////////////Handler////////////////////////////////

    @Override
    public boolean handleMessage(Message msg) {
        if (mPlayBtn == null) {
            release();
            return true;
        }
        // A null window token means the button is detached, so the helper releases itself and
        // ignores the message.
        if (mPlayBtn.getWindowToken() == null) {
            release();
            return true;
        }
        switch (msg.what) {
            case MSG_REFRESH_MEDIA_BUTTON:
                refreshPlayBtn();
                break;
            case MSG_REFRESH_LIVE_URL:
                // The live refresh repeats only while the player still holds this URL; otherwise
                // the message is dropped and the cycle stops.
                if (mIsLive && mFM.isThisUrl(mFMUrl)) {
                    // Removing first leaves exactly one pending refresh from this step.
                    mHandler.removeMessages(MSG_REFRESH_LIVE_URL);
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIVE_URL, LIVE_URL_REFRESH_INTERVAL);
                    // 清空链接
                    mFMUrl = null;
                    // Keeps a pending play if one was queued; otherwise playback resumes after the
                    // refresh only if the player was playing.
                    if (!mIsPlayWhenReady) {
                        mIsPlayWhenReady = mFM.isPlaying();
                    }
                    // 重新请求链接
                    requestFMUrl(true);
                }
                break;
        }

        return true;
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////////LifeCycle/////////////////////////////////

    private void onActivityResume() {
        refreshPlayBtn();
    }

    private void onActivityDestroy() {
        release();
    }

    /////////////////////////////////////////////////////////////////////
    ////////////////////////////Private Methods////////////////////////////////

    private synchronized void refreshPlayBtn() {
        if (mPlayBtn == null)
            return;

        // 当前url未播放
        if (!mFM.isThisUrl(mFMUrl)) {
            mPlayBtn.setEnabled(true);
            mPlayBtn.showPlay(false);
            mPlayBtn.stopSpin();
            // 打开了界面就开刷新
            if (mIsLive && mIsShowProgress) {
                refreshMediaProgress();
                scheduleRefreshMediaButton();
            }
        } else {
            int playBackState = mFM.getState();
            boolean isBuffering = mFM.isBuffering();
            boolean isPlaying = mFM.isPlaying();
            boolean enable = mFM.isPlayControllable();
            Log.d(TAG, "refreshMediaButton, state=" + playBackState + ", buffering=" + isBuffering + ", " +
                    "playing=" + isPlaying + ", enabled=" + enable);
            mPlayBtn.setEnabled(enable);
            // 加载中
            if (playBackState == 4 || isBuffering) {
                mPlayBtn.spin();
            }
            // 加载完成
            else {
                if (mPlayBtn.isSpinning()) {
                    mPlayBtn.stopSpin();
                }

                if (isPlaying) { // 播放中图标
                    mPlayBtn.showPause(false);
                } else {
                    mPlayBtn.showPlay(false);
                }

                // 打开了界面就开刷新进度条
                if (mIsLive && mIsShowProgress) {
                    refreshMediaProgress();
                }
            }

            // 打开了界面就开刷新
            scheduleRefreshMediaButton();
        }
    }

    private void refreshMediaProgress() {
        int state = mFM.getState();
        // Progress is drawn only in player states 6 or 5; the live time info is fetched once and
        // cached.
        if (state == 6 || state == 5) {
            if (mStartTime == 0) {
                FMProgramProvider.FMTimeInfo info = FMProgramProvider.getInstance().getLiveTimeInfo();
                if (info != null && info.isValid()) {
                    mStartTime = info.getStartTime();
                    mEndTime = info.getEndTime();
                    mDurance = mEndTime - mStartTime;
                }
            }

            // 非法数据
            if (mStartTime == 0) {
                return;
            }

            // Example: a window of 3,600,000 ms with 900,000 ms elapsed gives 360 * 900000 /
            // 3600000 = 90 degrees; the 360L keeps the product in long arithmetic.
            long current = System.currentTimeMillis() - mStartTime;
            // 进度按360度换算
            int progress = (int) (360L * current / mDurance);

            Log.d(TAG, "refreshMediaProgress, durance=" + mDurance + ", current=" + current + ", progress=" +
                    progress);
            // 无进度直接设值
            if (mPlayBtn.getProgress() == 0) {
                mPlayBtn.setProgressAnim(progress);
            } else {
                mPlayBtn.setProgress(progress);
            }
        }
    }

    private void scheduleRefreshMediaButton() {
        // Removing first keeps at most one refresh pending, however often this is called.
        mHandler.removeMessages(MSG_REFRESH_MEDIA_BUTTON);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_MEDIA_BUTTON, CHECK_REFRESH_MEDIA_BUTTON_INTERVAL);
    }

    private void requestFMUrl(final boolean refresh) {
        // 请求url时加载中
        mPlayBtn.spin();
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (mRequestUrlLock) {
                    if (mIsLive) {
                        // refresh is passed to the provider; the constructor passes false and
                        // later fetches pass true.
                        mFMUrl = FMProgramProvider.getInstance().getLiveUrl(refresh);
                        // Each successful live fetch schedules the next URL refresh 56 minutes
                        // later.
                        if (mFMUrl != null && LIVE_URL_REFRESH_INTERVAL != 0) {
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIVE_URL, LIVE_URL_REFRESH_INTERVAL);
                        }
                    } else {
                        mFMUrl = FMProgramProvider.getInstance().getProgramUrl(mProgramId);
                    }
                }
                Log.d(TAG, "request url=" + mFMUrl + ", isLive=" + mIsLive + ", isPlayWhenReady=" +
                        mIsPlayWhenReady);
                // 刷新图标,如果有需要则播放
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayBtn();
                        if (mIsPlayWhenReady) {
                            mFM.play(mFMUrl);
                            // Cleared after playing so a pending play fires only once.
                            mIsPlayWhenReady = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels both timers, stops player callbacks and forgets the URL, so later clicks refetch it.
     */
    private void release() {
        mHandler.removeMessages(MSG_REFRESH_MEDIA_BUTTON);
        mHandler.removeMessages(MSG_REFRESH_LIVE_URL);
        FM.unregisterListener(this);
        mFMUrl = null;
    }

    /////////////////////////////////////////////////////////////////////
    ////////////////////////////MediaButtonClickListenr///////////////////////

    public interface MediaButtonClickListener {
        public boolean onMediaButtonClicked(MediaPlayButton button);
    }
}
