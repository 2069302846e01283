/*
 * Shows one post's video as a thumbnail with a play icon and a time label, and plays it in place
 * when tapped. setData binds a VideoInfo and resets everything to the idle look. A tap runs
 * togglePlay, which first inflates the VideoPlayView from its stub if needed. It then pauses,
 * resumes, or, on a first play, fetches the local file through PostVideoDownloader and starts it.
 * While the video plays, a CountDownHelper started at the video length feeds onCountDown, which
 * writes each tick into the label; completion, errors and detaching stop it. The fetched file is
 * kept in mVideoFile so the long-click save menu can copy it without fetching again.
 */
package com.fm1031.app.widget.PostItem;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.model.VideoInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.Paths;
import com.fm1031.app.util.PostVideoDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import lx.af.utils.AlertUtils;
import lx.af.utils.CountDownHelper;
import lx.af.utils.FileUtils;
import lx.af.view.ProgressWheel;
import lx.af.view.RatioWidthRelativeLayout;
import lx.af.widget.VideoPlayView;

/**
 * 视频显示控件
 */
public class PostVideoView extends RatioWidthRelativeLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		CountDownHelper.CountDownCallback {

    /**
     * Placeholder for the player, inflated once by getVideoView; after that the real view lives in
     * mVideoView.
     */
    private ViewStub mVideoStub;
    /**
     * Null until the first getVideoView call, so paths that can run before any tap (long click,
     * setData) check for null first.
     */
    private VideoPlayView mVideoView;
    private ImageView mThumbView;
    private ImageView mPlayBtn;
    private TextView mTimeView;
    private ProgressWheel mProgress;

    /**
     * Video bound by setData; when null, togglePlay only stops playback and downloadVideo does
     * nothing.
     */
    private VideoInfo mVideo;
    /**
     * Local file returned by PostVideoDownloader for mVideo; setData clears it so a rebound view
     * never saves the previous video's file.
     */
    private File mVideoFile;
    /**
     * Built on the first startCountDown and reused after that through reset, so each view has at
     * most one helper.
     */
    private CountDownHelper mCountDownHelper;

    public PostVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostVideoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.post_video_view, this);
        setRatioInLayout(0.5625f);
        mVideoStub = (ViewStub) findViewById(R.id.post_video_play_view_stub);
        mThumbView = (ImageView) findViewById(R.id.post_video_thumb_view);
        mPlayBtn = (ImageView) findViewById(R.id.post_video_play_icon);
        mTimeView = (TextView) findViewById(R.id.post_video_play_time);
        mProgress = (ProgressWheel) findViewById(R.id.post_video_loading);

        // A tap anywhere on the view toggles playback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean ret = true;
                // 非正在播放时,显示上下文菜单
                if (mVideoView != null && mVideoView.isPlaying()) {
                    // Returning false leaves the long press unconsumed while the video plays;
                    // otherwise the menu is shown and the event is consumed.
                    ret = false;
                } else {
                    showMenuDialog();
                }
                return ret;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the downloader obtained for this view, the same way the play and save paths
        // obtain it.
        PostVideoDownloader.getInstance(this).close(this);
        // The countdown is stopped so it no longer writes ticks into a view that has left the
        // window.
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // /////////////////////////// 各种回调 //////////////////////////////////////
    //
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restores the idle look: play icon and thumbnail shown, countdown stopped and the label
        // reset to the full length.
        mPlayBtn.setVisibility(VISIBLE);
        mThumbView.setVisibility(VISIBLE);
        mVideoView.resume();
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
        }
        if (mVideo != null) {
            mTimeView.setText(getDisplayTime(mVideo.videoLen));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("zhaolei", "PostVideoView, play video fail " + what + " | " + extra
                + " for " + mVideo);
        AlertUtils.toastShort("播放失败");
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
        }
        if (mVideo != null) {
            mTimeView.setText(getDisplayTime(mVideo.videoLen));
        }
        // For a MediaPlayer, returning true marks the error as handled; the countdown stops and
        // the label goes back to the full length.
        return true;
    }

    @Override
    public void onCountDown(int count, boolean end) {
        // count comes from the helper started at mVideo.videoLen, so a tick of 7 shows 00:07.
        mTimeView.setText(getDisplayTime(count));
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // /////////////////////////// 播放控制 //////////////////////////////////////
    //
    // ///////////////////////////////////////////////////////////////////////////
    public VideoPlayView getVideoView() {
        // Inflates the stub only on first use and registers this view as the completion and error
        // listener, so later calls return the same player.
        if (mVideoView == null) {
            mVideoView = (VideoPlayView) mVideoStub.inflate();
            mVideoView.setOnCompleteListener(this);
            mVideoView.setOnErrorListener(this);
        }
        return mVideoView;
    }

    private void togglePlay() {
        // Ensures the player exists before its state is read. The states are: playing, which
        // pauses; paused, which resumes and restarts the countdown; and anything else, which
        // counts as not yet loaded, so the file is fetched and played.
        getVideoView();
        if (mVideo == null) {
            mVideoView.stopPlayback();
        } else {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPlayBtn.setVisibility(VISIBLE);
            } else if (mVideoView.isPaused()) {
                mVideoView.start();
                mPlayBtn.setVisibility(GONE);
                startCountDown();
            } else {
                // The spinner stays up until the downloader calls back, and that callback hides it
                // on success and failure alike.
                mProgress.setVisibility(VISIBLE);
                mProgress.spin();
                mPlayBtn.setVisibility(GONE);
                PostVideoDownloader.getInstance(this).getVideo(mVideo.videoKey,
                        new PostVideoDownloader.GetVideoCallback() {
                            @Override
                            public void onGetVideo(File video, int error) {
                                mProgress.stopSpinning();
                                mProgress.setVisibility(GONE);
                                if (video != null) {
                                    // Kept so downloadVideo can copy this file directly.
                                    mVideoFile = video;
                                    mThumbView.setVisibility(GONE);
                                    mVideoView
                                            .setVideoURI(Uri.fromFile(video));
                                    mVideoView.start();
                                    startCountDown();
                                } else {
                                	// On failure the play icon comes back so the user can tap
                                	// again. Error 1 shows a network-unavailable toast, 2 a
                                	// video-expired toast, and any other code a generic load
                                	// failure.
                                	mPlayBtn.setVisibility(VISIBLE);
                                    switch (error) {
                                        case 1:
                                            AlertUtils.toastShort("网络不可用");
                                            break;
                                        case 2:
                                            AlertUtils.toastShort("视频已过期,无法播放");
                                            break;
                                        default:
                                            AlertUtils.toastShort("加载失败");
                                            break;
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void startCountDown() {
        // Without a bound video no countdown starts; otherwise it always restarts from
        // mVideo.videoLen, including after a pause.
        if (mVideo != null) {
            if (mCountDownHelper == null) {
                mCountDownHelper = CountDownHelper.build()
                        .setStartCount(mVideo.videoLen).setCallback(this)
                        .build();
            } else {
                mCountDownHelper.reset(mVideo.videoLen, 0, 1, 1000);
            }
            mCountDownHelper.start(false);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // /////////////////////////// 下载保存 //////////////////////////////////////
    //
    // ///////////////////////////////////////////////////////////////////////////
    private void showMenuDialog() {
        // The menu has one item, so index 0 is the save action; the cancel button only dismisses.
        final String[] menu = { "下载视频" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    downloadVideo();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void downloadVideo() {
        // The target path is created before either branch so the async callback copies into the
        // same file. A file already fetched for playback is copied at once; otherwise the video is
        // fetched first. After a successful copy, the path is passed to FileUtils.scanFile.
        final File saveFile = Paths.generateVideoPath();
        if (mVideoFile != null) {
            if (FileUtils.copyFile(mVideoFile, saveFile)) {
                FileUtils.scanFile(saveFile.toString());
                AlertUtils.toastShort("下载成功");
            } else {
                AlertUtils.toastShort("下载失败");
            }
        } else if (mVideo != null) {
            PostVideoDownloader.getInstance(this).getVideo(mVideo.videoKey,
                    new PostVideoDownloader.GetVideoCallback() {
                        @Override
                        public void onGetVideo(File video, int error) {
                            if (video != null) {
                                mVideoFile = video;
                                if (FileUtils
                                        .copyFile(mVideoFile, saveFile)) {
                                    FileUtils.scanFile(saveFile.toString());
                                    AlertUtils.toastShort("下载成功");
                                } else {
                                    AlertUtils.toastShort("下载失败");
                                }
                            } else {
                                // Same error codes as playback, with the expired message worded
                                // for saving instead of playing.
                                switch (error) {
                                case 1:
                                    AlertUtils.toastShort("网络不可用");
                                    break;
                                case 2:
                                    AlertUtils.toastShort("视频已过期,无法下载");
                                    break;
                                default:
                                    AlertUtils.toastShort("下载失败");
                                    break;
                                }
                            }
                        }
                    });
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // /////////////////////////// 设置数据 //////////////////////////////////////
    //
    // ///////////////////////////////////////////////////////////////////////////
    private static String getDisplayTime(int second) {
        // Pads single digits: 5 gives 00:05 and 42 gives 00:42; the minutes part is always the
        // fixed 00.
        return second < 10 ? "00:0" + second : "00:" + second;
    }

    public void setData(VideoInfo video) {
        // Every piece of playback state is reset before binding, since the same view can be
        // rebound to another video. The spinner and countdown stop, the thumbnail and play icon
        // return, and an inflated player is stopped.
        mVideo = video;
        mVideoFile = null;
        mPlayBtn.setVisibility(VISIBLE);
        mProgress.stopSpinning();
        mProgress.setVisibility(GONE);
        mThumbView.setVisibility(VISIBLE);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mCountDownHelper != null) {
            mCountDownHelper.stop();
        }
        // With a null video, the thumbnail image and time label keep whatever they showed before.
        if (mVideo != null) {
            ImageLoader.getInstance()
                    .displayImage(mVideo.videoThumbKey, mThumbView);
            mTimeView.setText(getDisplayTime(mVideo.videoLen));
        }
    }
}
