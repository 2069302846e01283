/*
 * Plays one VideoInfo full screen; the video arrives as a serializable intent extra. onCreate
 * hides the title and status bar, passes the video to a PostVideoView and runs the first toggle of
 * the overlay bar. Taps on the background toggle the action bar through hideShowFunctionBar, which
 * also schedules an auto-hide through the shared handler and runnable. The back button finishes
 * the activity, and it returns RESULT_OK only once the player has reported that it is prepared.
 */
package com.fm1031.app.activity.common;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.czfw.app.R;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.VideoInfo;
import com.fm1031.app.widget.PostItem.PostVideoView;

import lx.af.utils.ViewInject.ViewInject;

/**
 * 视频播放界面
 */
public class VideoBrowserActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = VideoBrowserActivity.class.getSimpleName();
    // 数据
    public static final String EXTRA_INDEX_VEDIO_INFO  = "extra_index_vedio_info";
    
    /**
     * Delay in milliseconds before a shown action bar hides itself.
     */
    private static final int FUNCTION_BAR_HIDE_DELAY    = 3000;

    @ViewInject(id = R.id.activity_video_browser_action_bar)
    RelativeLayout          mActionBar;
    @ViewInject(id = R.id.activity_video_browser_action_bar_back)
    ImageView               backBtn;
    @ViewInject(id = R.id.pvv_video_view)
    PostVideoView postVideoView;
    @ViewInject(id = R.id.rl_contain_bg)
    RelativeLayout containerRl;
    
    private Animation       mAnimActionBarShow, mAnimActionBarHide;

    private VideoInfo video;
    /**
     * Set to true when the MediaPlayer becomes prepared; back returns RESULT_OK only when it is
     * true.
     */
    private boolean isPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature and the fullscreen flag are set before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        video = (VideoInfo) getIntent().getSerializableExtra(EXTRA_INDEX_VEDIO_INFO);

        if(video == null){
            toastLong("视频数据异常");
        } else {

            setContentView(R.layout.v_veido_browser);

            backBtn.setOnClickListener(this);
            containerRl.setOnClickListener(this);

            postVideoView.setData(video);
            
            postVideoView.getVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlay = true;
                }
            });
            mAnimActionBarShow = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
            mAnimActionBarHide = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
            // Runs one toggle at start; which branch runs depends on the bar's visibility as
            // inflated from the layout.
            hideShowFunctionBar();
        }
    }
    
    
    private Handler mUIHandler = new Handler();
    private Runnable mHideFunctionBarRunnable = new Runnable() {
        @Override
        public void run() {
            hideFunctionBar();
        }
    };

    /**
     * 隐藏操作栏
     */
    protected void hideFunctionBar() {
        mActionBar.startAnimation(mAnimActionBarHide);
        mActionBar.setVisibility(View.GONE);
    }
    
    /**
     * 显示操作栏
     */
    protected void showFunctionBar() {
        mActionBar.startAnimation(mAnimActionBarShow);
        mActionBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示和隐藏操作按钮,如果之前有预定的隐藏操作，则立即隐藏，如果没有则在一定时间后隐藏
     * 显示和隐藏由观看上一个状态判断，不需要传入参数
     * 
     * @see {@link #hideFunctionBar()}
     * @see {@link #showFunctionBar()}
     */
    protected void hideShowFunctionBar() {
        // The pending auto-hide is cancelled in both branches, so an old timer cannot hide a bar
        // the user just reopened. For example, if the bar is shown at 0 s, hidden at 1 s and shown
        // again at 2 s, it hides at 5 s rather than 3 s.
        if(mActionBar.getVisibility() == View.VISIBLE){
            hideFunctionBar();
            mUIHandler.removeCallbacks(mHideFunctionBarRunnable);
        } else {
            showFunctionBar();
            mUIHandler.removeCallbacks(mHideFunctionBarRunnable);
            mUIHandler.postDelayed(mHideFunctionBarRunnable, FUNCTION_BAR_HIDE_DELAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_contain_bg:
                hideShowFunctionBar();
                break;
            case R.id.activity_video_browser_action_bar_back:
                if(isPlay){
                    Intent it = new Intent();
                    setResult(RESULT_OK, it);
                }

                finish();
                break;

        }
    }
    @Override
    public void finish() {
        super.finish();
        // The exit transition is overridden right after finishing, so the screen leaves with the
        // image browser's exit animation and no enter animation.
        overridePendingTransition(0, R.anim.image_browser_exit);
    }
}
