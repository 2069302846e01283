/*
 * Runs a shake-to-draw screen: a ShakeListener reports shakes, and each shake vibrates, splits two
 * layouts apart and back, hides the last result, stops listening, plays a sound, and after about
 * one second requests a prize from the server. The prize reply is shown in a panel that slides in.
 * A win opens a dialog whose button turns listening back on, while a loss or a failed request
 * turns it back on directly unless the screen is paused. The mute flag isSilence comes from saved
 * state or KV and is shared by every sound call. A nested helper cycles server-supplied info
 * strings in one text view, fading each in and out every four seconds.
 */
package com.fm1031.app.activity.discover.shake;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.event.RefreshRedPointEvent;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShakePrizeResult;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.manager.GlobalThreadManager;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.SoundEffectHelper;

public class ShakeActivity extends MyActivity implements View.OnClickListener {
	public static final String TAG = ShakeActivity.class.getSimpleName();
    private Vibrator mVibrator;
    private ShakeListener mShakeListener = null;
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private View resultRl;
    private RelativeLayout pb;
    private TextView prizeCountTv;
    private TextView resultTv;
    private SimpleDraweeView emceeIv;
    private TextView actionbarBack;
    private TextView actionbarSound;
    /**
     * When true, none of the four sound effects play; it is kept in the instance state so a
     * recreated screen keeps the user's choice.
     */
    private boolean isSilence = false;
    /**
     * Set in onPause and cleared in onResume; the prize callbacks check it so a reply arriving
     * while the screen is in the background does not start shake detection again.
     */
    private boolean mPaused = false;
    private SoundEffectHelper mSoundEffectHelper;
    private ShakeInfoDisplayHelper mShakeInfoDisplayHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets isSilence here, before any view exists, so setSoundIB in initUi can label the sound
        // button from it.
        initBase(savedInstanceState);
        setContentView(R.layout.shake_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // The listener stays null until initListener creates it, so a resume before that does
        // nothing.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    private void initBase(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            isSilence = savedInstanceState.getBoolean("isSilence");
        } else {
            // Without saved state the flag falls back to the KV value, defaulting to false (sound
            // on).
            isSilence = KV.getBoolean("isSilence", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSilence", isSilence);
    }

    @Override
    public void initUi() {
        super.initUi();
        actionbarBack = (TextView) findViewById(R.id.shake_actionbar_back);
        actionbarSound = (TextView) findViewById(R.id.shake_actionbar_sound);
        mImgUp = (RelativeLayout) this.findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) this.findViewById(R.id.shakeImgDown);
        resultRl = this.findViewById(R.id.shake_result);
        emceeIv = (SimpleDraweeView) this.findViewById(R.id.emcee_iv);
        resultTv = (TextView) this.findViewById(R.id.result_tv);
        pb = (RelativeLayout) this.findViewById(R.id.pb_rl);
        prizeCountTv = (TextView) findViewById(R.id.prize_count_tv);

        // Must run after actionbarSound has been found above, since setSoundIB writes its text.
        setSoundIB();

        // The helper must exist before the shake-info request in initData returns, because that
        // callback hands it the list.
        mShakeInfoDisplayHelper = new ShakeInfoDisplayHelper(prizeCountTv);

        actionbarBack.setOnClickListener(this);
        actionbarSound.setOnClickListener(this);
        prizeCountTv.setOnClickListener(this);
        resultTv.setOnClickListener(this);

        mVibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);

        // Key "0" is played on shake, "1" after the one-second delay, and "2" or "3" is picked at
        // random in showWinPrizeDialog.
        mSoundEffectHelper = SoundEffectHelper.newInstance(this)
                .addSoundFromAsset("0", "sound/shake_sound_male.mp3")
                .addSoundFromAsset("1", "sound/shake_match.mp3")
                .addSoundFromAsset("2", "sound/shake_congrats_m.mp3")
                .addSoundFromAsset("3", "sound/shake_congrats_w.mp3")
                .init();
    }

    /**
     * execute shake
     *
     */
    @Override
    public void initListener() {
        super.initListener();
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                startVibrato(); // 执行震动
                startAnim(); // 执行动画
                if (resultRl.isShown()) {
                    resultRl.setVisibility(View.GONE);
                }

                // Listening stops for the whole draw so that another shake during the delay or the
                // pending request cannot start a second draw. It is restarted by showShakeResult,
                // by the failure branch of refreshShakePrize, or by the win dialog's button.
                if (mShakeListener != null) {
                    mShakeListener.stop();
                }

                if (!isSilence) {
                    mSoundEffectHelper.play("0");
                }

                // The 1000 ms delay equals the split animation's length (500 ms out, then 500 ms
                // back with a 500 ms offset), so the draw starts once the halves have closed.
                GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSilence) {
                            mSoundEffectHelper.play("1");
                        }

                        //请求抽奖
                        refreshShakePrize();

                        // The vibration pattern totals 1400 ms (wait 500, buzz 200, pause 500,
                        // buzz 200), so cancelling at about 1000 ms falls inside the second pause
                        // and the second buzz never happens.
                        mVibrator.cancel();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        refreshShakeInfo();
    }

    @Override
    public void onClick(View v) {
        if (v == resultTv) {
            // The tag holds the last ShakePrizeResult set by showShakeResult; before any draw it
            // is null and a click does nothing.
            ShakePrizeResult result = (ShakePrizeResult) v.getTag();
            if (result != null && result.isWin()) { // check win result
                HashMap<String, String> params = AHttpParams.getInstance();
                params.put("id", result.prizeId + "");
                params.put("userId", AccountManager.getInstance().getUserId() + "");
                // The prize id and the current user id go in as request parameters, and UrlProduce
                // combines them with the detail address to form the page URL.
                String tmpUrl = UrlProduce.getUrl(
                        "http://api.example:81//Prize/Info", params);

                Intent it = new Intent(this,RichWebActivity.class);
                it.putExtra("isGoods", true);
                it.putExtra("title", "奖品详情");
                it.putExtra("cur_url", tmpUrl);
                startActivity(it);

                // Sets the shared red-hint flag and posts an event so that screens showing the red
                // dot refresh it.
                RedHint.getInstance().isMyGoodShow = true;
                EventBus.getDefault().post(new RefreshRedPointEvent(true));
            }
        } else if (v == actionbarSound) {
            // Flips the flag and relabels the button; the new value lives in this activity and its
            // saved state.
            isSilence = !isSilence;
            setSoundIB();
        } else if (v == actionbarBack) {
            finish();
        } else if (v == prizeCountTv) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        if (mShakeListener != null) {
            // Stops shake detection while the screen is not visible; onResume starts it again.
            mShakeListener.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sounds loaded in initUi.
        mSoundEffectHelper.release();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down finishes the screen, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While muted the button shows the sound-on icon text, which offers to turn sound back on, and
     * the sound-off text otherwise.
     */
    private void setSoundIB() {
        if (isSilence) {
            actionbarSound.setText(R.string.ic_sound_on);
        } else {
            actionbarSound.setText(R.string.ic_sound_off);
        }
    }

    /**
     * Each set holds two translations that add together: the top layout moves up by 70% of its own
     * height over 500 ms, and a second move of +70% starting at 500 ms brings it back, so it ends
     * where it began. The bottom layout does the mirror image.
     */
    public void startAnim() {

        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.7f);
        mytranslateanimup0.setDuration(500);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        mytranslateanimup1.setDuration(500);
        mytranslateanimup1.setStartOffset(500);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        mytranslateanimdn0.setDuration(500);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.7f);
        mytranslateanimdn1.setDuration(500);
        mytranslateanimdn1.setStartOffset(500);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);

    }

    /**
     * The first value is the wait before the first buzz; -1 plays the pattern once.
     */
    public void startVibrato() {
        // 节奏数组；-1 为不重复
        mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
    }

    /**
     * shake
     */
    private void refreshShakeInfo() {
        // On success the list of info strings goes to the display helper, which ignores a null or
        // empty list; on failure the shared JSON error handler deals with the reply.
        RequestFactory.ShakeOff.shakeInfo()
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull dataHull) {
                        Log.d("shake_dev","11111, refreshShakeInfo, "+dataHull);
                        if (dataHull.isRequestSuccess()) {
                            JsonHolder<ArrayList<String>> json = (JsonHolder<ArrayList<String>>) dataHull
                                    .getParsedData();

                            ShakeActivity.this.mShakeInfoDisplayHelper
                                    .setData(json.data);
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(
                                    dataHull);
                        }
                    }
                });
    }

    /**
     * Called once per shake after the delay. Success shows the result; failure reports the error
     * and restarts listening itself, because showShakeResult is not reached.
     */
    private void refreshShakePrize() {
        RequestFactory.ShakeOff.shakeGetPrize().requestAsync(
                new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull dataHull) {
                        Log.d("shake_dev","11111, refreshShakePrize, "+dataHull);
                        if (dataHull.isRequestSuccess()) {
                            JsonHolder<ShakePrizeResult> json = (JsonHolder<ShakePrizeResult>) dataHull
                                    .getParsedData();
                            showShakeResult(json.data);
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(
                                    dataHull);
                            // After a failed request nothing else re-enables shaking, so it is
                            // restarted here, unless the screen has been left meanwhile.
                            if (!mPaused) {
                                mShakeListener.start();
                            }
                        }
                        // Runs on success and on failure alike, so the rotating info text is
                        // reloaded after every draw.
                        refreshShakeInfo();
                    }
                });
    }

    /**
     * show shake result
     *
     */
    private void showShakeResult(ShakePrizeResult result) {
        // Stored for onClick, which opens the prize page only for a winning result.
        resultTv.setTag(result);
        resultTv.setText(result.content + "");

        // NewImageHelper builds the image address from the result's pic value, with the launcher
        // icon as the given fallback resource.
        emceeIv.setImageURI(Uri.parse(NewImageHelper.getPicUrl(result.pic, lx.af.R.drawable.ic_launcher)));

        AnimationSet animationSet = new AnimationSet(true);
        // The panel slides down from 480 pixels above its place over 500 ms; these are absolute
        // pixels, not fractions of its size.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0.0f, 0.0f, -480.0f, 0.0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);

        resultRl.startAnimation(animationSet);
        resultRl.setVisibility(View.VISIBLE);

        pb.setVisibility(View.GONE);

        // Listening restarts on exactly one path: through the dialog button on a win, or right
        // here on a loss unless the screen is paused.
        if (result.isWin()) {
            showWinPrizeDialog();
        } else if (!mPaused) {
            mShakeListener.start();
        }
    }

    /**
     * show congrata dialog
     *
     */
    private void showWinPrizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this) //
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("提示")
                .setMessage("恭喜你中奖了!")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mShakeListener != null) {
                                    mShakeListener.start();
                                }
                            }
                        });
        // Not cancelable, so the dialog can only be closed with its button, which is the path that
        // restarts shake detection.
        builder.setCancelable(false);
        builder.create();
        builder.show();

        // play congrats voice
        int index = (int) (Math.random() * 2) + 2;
        if (!isSilence) {
            mSoundEffectHelper.play(index + "");
        }
    }

    /**
     * Cycles through a list of strings in one TextView: fade out, swap the text, fade in, then
     * wait SHOW_DELAY before the next step, wrapping back to the first entry after the last.
     */
    private static class ShakeInfoDisplayHelper implements Handler.Callback {

        private static final int MSG_SHOW_INFO = 101;
        /**
         * Four seconds between the start of one fade-in and the next step.
         */
        private static final long SHOW_DELAY = 4 * 1000;


        Handler handler;
        Animation animFadeIn;
        Animation animFadeOut;

        TextView tv;
        ArrayList<String> list;

        public ShakeInfoDisplayHelper(TextView tv) {
            this.tv = tv;
            // Built with no Looper argument, so messages run on the thread that created the
            // helper, here the UI thread from initUi.
            handler = new Handler(this);

            animFadeIn = new AlphaAnimation(0.0f, 1.0f);
            animFadeIn.setDuration(400);

            animFadeOut = new AlphaAnimation(1.0f, 0.0f);
            animFadeOut.setDuration(400);
        }

        public void setData(ArrayList<String> infos) {
            if (infos == null || infos.size() == 0) {
                return;
            }
            // Removing any pending step first keeps a single cycle running when fresh data arrives
            // mid-cycle; the new list then starts again from index 0.
            handler.removeMessages(MSG_SHOW_INFO);

            list = infos;

            tv.setVisibility(View.VISIBLE);

            showInfo(0);
        }

        public void release() {
            // Cancels the pending step so the cycle stops after its current fade.
            handler.removeMessages(MSG_SHOW_INFO);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_INFO:
                    // arg1 carries the index to show next, set when the previous step was
                    // scheduled.
                    showInfo(msg.arg1);
                    break;
            }
            return true;
        }

        /**
         * Example with three entries: positions 0, 1 and 2 show in turn, the next message carries
         * 3, which is past the end, so entry 0 is shown and 1 is scheduled.
         */
        private void showInfo(final int position) {
            // The listener is replaced on every call so the fade-out's end sees this call's
            // position.
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int i;
                    if (position >= list.size()) {
                        i = 0;
                    } else {
                        i = position;
                    }
                    String info = list.get(i);
                    tv.setText(info);
                    tv.setAnimation(animFadeIn);
                    animFadeIn.start();

                    // The wait begins as the fade-in starts, so each text stays about 4 seconds
                    // before the next fade-out.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_INFO, i + 1, 0), SHOW_DELAY);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Clears the view's running animation before the fade-out is attached to it.
            tv.clearAnimation();
            tv.setAnimation(animFadeOut);
            animFadeOut.start();
        }
    }
}
