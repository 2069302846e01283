/*
 * Manages one recorded video: the record button opens QupaiVideoManager's recorder, and the host
 * activity must forward its result to `onActivityResult`, which stores the video file and builds a
 * watermarked thumbnail on a pool thread. Tapping the shown video toggles play and pause. Delete
 * stops playback, removes both files and brings back the record button. The listener receives
 * absolute paths and the duration in seconds, or nulls and 0 after a delete. `init` must run
 * first, since the recorder, toasts and listener calls use the stored activity and listener.
 */
package com.fm1031.app.widget.RichInput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.czfw.app.R;
import com.duanqu.qupai.android.app.QupaiDraftManager;
import com.duanqu.qupai.editor.EditorResult;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.QupaiVideoManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import lx.af.manager.GlobalThreadManager;
import lx.af.utils.ScreenUtils;
import lx.af.utils.WatermarkHelper;
import lx.af.widget.VideoPlayView;

public class RIVideoSelector extends RelativeLayout
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
                View.OnClickListener {
    private VideoSelectChangeListener mListener;
    private Activity mActivity;
    private View mVideoContainer;
    private View mBtnRecord;
    private Animation mAnimDelete, mAnimShow;
    private VideoPlayView mVideoView;
    private ImageView mPlayIcon, mVideoThumbView;
    /**
     * A non-null `mVideoFile` means a video is shown. `mThumbFile` is also compared by identity in
     * the watermark callback to spot a result that went stale.
     */
    private File mVideoFile, mThumbFile;
    /**
     * The host activity's results must reach `onActivityResult` with this code for a recording to
     * be picked up.
     */
    private static final int ACTIVITY_REQUEST_CODE_QUPAI = 2001;

    public interface VideoSelectChangeListener {
        void onVideoSelectChanged(String filePath, String thumbPath, int videoDuration);
    }

    public RIVideoSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RIVideoSelector(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Authentication is set up before the layout is inflated and before any recording can
        // start.
        QupaiVideoManager.initAuth(context);
        inflate(context, R.layout.rich_input_video_selector, this);
        mBtnRecord = findViewById(R.id.rich_input_video_btn_record);
        mVideoContainer = findViewById(R.id.rich_input_video_container);
        mVideoView = (VideoPlayView) findViewById(R.id.rich_input_video_view);
        mVideoThumbView = (ImageView) findViewById(R.id.rich_input_video_thumb);
        mPlayIcon = (ImageView) findViewById(R.id.rich_input_video_icon_play);
        findViewById(R.id.rich_input_video_btn_delete).setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mVideoContainer.setOnClickListener(this);
        mVideoView.setOnCompleteListener(this);
        mVideoView.setOnErrorListener(this);

        // The record button becomes a centred square one third of the screen width.
        int size = ScreenUtils.getScreenWidth() / 3;
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        mBtnRecord.setLayoutParams(params);

        // The delete animation shrinks the view to 10%. The show animation grows from 30% after a
        // 200 ms offset, so the record button reappears after the container has shrunk.
        mAnimDelete = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimDelete.setDuration(300);
        mAnimShow = new ScaleAnimation(0.3f, 1, 0.3f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimShow.setDuration(300);
        mAnimShow.setStartOffset(200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rich_input_video_btn_record:
                QupaiVideoManager.startRecordActivity(mActivity, ACTIVITY_REQUEST_CODE_QUPAI);
                break;
            case R.id.rich_input_video_container:
                // Only acts when a video is loaded. The thumbnail is hidden on the first tap and
                // is not shown again by this handler.
                if (mVideoFile != null) {
                    mVideoThumbView.setVisibility(GONE);
                    if (mVideoView.isPlaying()) {
                        mPlayIcon.setVisibility(VISIBLE);
                        mVideoView.pause();
                    } else {
                        mPlayIcon.setVisibility(GONE);
                        mVideoView.start();
                    }
                }
                break;
            case R.id.rich_input_video_btn_delete:
                // Playback stops before the file it reads is deleted.
                if (mVideoView.isPlaying() || mVideoView.isPaused()) {
                    mVideoView.stopPlayback();
                }
                // The thumbnail is deleted whether or not deleting the video succeeds.
                if (mThumbFile != null) {
                    mThumbFile.delete();
                }
                if (mVideoFile != null) {
                    // State is cleared and the listener told only when the video file is deleted.
                    // Otherwise a toast appears and the video stays. The listener is called
                    // without a null check, so `init` must have run.
                    if (mVideoFile.delete()) {
                        mVideoFile = null;
                        mThumbFile = null;
                        mVideoContainer.startAnimation(mAnimDelete);
                        mVideoContainer.setVisibility(GONE);
                        mBtnRecord.startAnimation(mAnimShow);
                        mListener.onVideoSelectChanged(null, null, 0);
                    } else {
                        Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With the play icon back, the next tap finds the view not playing and calls `start`.
        mPlayIcon.setVisibility(VISIBLE);
        mVideoView.resume();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("RichInput", "play video fail, path=" + mVideoFile + ", what=" + what + ", extra="
                + extra);
        Toast.makeText(mActivity, "播放失败", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled.
        return true;
    }

    public void init(Activity activity, VideoSelectChangeListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Opens the recorder only while no video is held.
     */
    public void checkStartVideoRecorder() {
        if (mVideoFile == null) {
            QupaiVideoManager.startRecordActivity(mActivity, ACTIVITY_REQUEST_CODE_QUPAI);
        }
    }

    /**
     * Restores a saved video, showing its container and play icon, with the thumbnail only if a
     * path is given. An empty video path leaves everything unchanged.
     */
    public void setData(String path, String thumbPath) {
        if (!TextUtils.isEmpty(path)) {
            mVideoFile = new File(path);
            mVideoContainer.setVisibility(VISIBLE);
            mPlayIcon.setVisibility(VISIBLE);
            mVideoView.setVideoURI(Uri.fromFile(mVideoFile));

            if (!TextUtils.isEmpty(thumbPath)) {
                mThumbFile = new File(thumbPath);
                mVideoThumbView.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(Uri.fromFile(mThumbFile).toString(), mVideoThumbView);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Other request codes and cancelled recordings are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_REQUEST_CODE_QUPAI) {
            EditorResult result = new EditorResult(data);
            final String videoPath = result.getPath();
            Log.d("RichInput", "qupai video result, path=" + videoPath + ", dur=" + result.getDuration());
            if (!TextUtils.isEmpty(videoPath)) {
                mVideoFile = new File(videoPath);
                // The recorder's thumbnail is read from `videoPath + ".png"`, and the watermarked
                // copy is written beside the video under this name.
                mThumbFile = new File(videoPath + "_with_water_mark.png");
                // This local copy lets the pool and UI callbacks refer to this recording's file
                // even if `mThumbFile` changes meanwhile.
                final File thumbFile = mThumbFile;
                // watermark the recorder's thumbnail in the background, then show it
                GlobalThreadManager.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        WatermarkHelper.edit()
                                .setImagePath(videoPath + ".png")
                                .setWatermarkResId(R.mipmap.img_watermark_tiny)
                                .save2file(thumbFile.toString());

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If a delete or a newer recording replaced `mThumbFile` before
                                // the watermark finished, the stale file is deleted instead of
                                // shown.
                                if (mThumbFile != thumbFile) {
                                    thumbFile.delete();
                                    return;
                                }
                                ImageLoader.getInstance().displayImage(Uri.fromFile(thumbFile).toString(), mVideoThumbView);
                            }
                        });
                    }
                });

                // The video is shown at once, and the thumbnail image arrives when the watermark
                // task completes.
                mVideoThumbView.setVisibility(VISIBLE);
                mVideoContainer.setVisibility(VISIBLE);
                mPlayIcon.setVisibility(VISIBLE);
                // The listener then gets both absolute paths and the duration. For example,
                // 12,500,000,000 becomes 12, as integer division truncates.
                mVideoView.setVideoURI(Uri.fromFile(mVideoFile));

                // duration is reported in nanoseconds, passed on in seconds
                mListener.onVideoSelectChanged(mVideoFile.getAbsolutePath(),
                        mThumbFile.getAbsolutePath(),
                        (int) (result.getDuration() / (1000 * 1000 * 1000)));
                // The recorder's draft for this result is removed once its video has been taken
                // over here.
                QupaiDraftManager draftManager = new QupaiDraftManager();
                draftManager.deleteDraft(data);
            }
        }
    }
}
