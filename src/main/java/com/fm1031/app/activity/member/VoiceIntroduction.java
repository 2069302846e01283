/*
 * Records a short voice introduction and returns it to the caller as an uploaded AudioInfo. An
 * existing clip passed in the "audio" extra is shown for playback. Pressing on the cover layout
 * drives RoadVoiceRecordView, whose completion callback stores the Record, shows it and recolours
 * the action bar's confirm button. Confirming uploads the file and returns the key and the length
 * in seconds with RESULT_OK. Backing out with a new recording asks whether to save it first, and
 * the shared VoiceManager is initialised in onCreate and released in onDestroy.
 */
package com.fm1031.app.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.CoverFrameLayout;
import com.obrinex.lib_eco_im.ui.view.IMVoiceIconView;
import com.obrinex.lib_eco_im.voice.Record;
import com.obrinex.lib_eco_im.voice.VoiceManager;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.AudioInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.upload.UploadAudioHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.road.RoadVoiceRecordView;

import lx.af.dialog.DialogFactory;
import lx.af.utils.SoundEffectHelper;
import lx.af.utils.ViewInject.ViewInject;

public class VoiceIntroduction extends BaseActivity implements View.OnClickListener, ActionBar.Default.Callback{

    @ViewInject(id = R.id.voice_intro_voice_view)
    private IMVoiceIconView mVoiceIconView;
    @ViewInject(id = R.id.voice_intro_voice_length)
    private TextView mVoiceLengthView;
    @ViewInject(click = "onClick", id = R.id.voice_intro_voice_layout)
    private View mVoiceLayout;
    /**
     * Set in onActionBarCreated; the record callback recolours it, so it must exist before a
     * recording completes.
     */
    private IconFontTextView rightBtn;
    /**
     * Null until a recording finishes; gates both submit and the save prompt in goBack.
     */
    private Record mRecord;
    private VoiceManager mVoiceManager = VoiceManager.getInstance();
    private SoundEffectHelper mSoundEffectHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_introduction);
        mVoiceManager.init(this);
        mSoundEffectHelper = SoundEffectHelper.newInstance(this).addSoundFromRaw(R.raw.notificationsound).init();
        initView(savedInstanceState);

        AudioInfo audio = (AudioInfo) getIntent().getSerializableExtra("audio");
        // A clip passed in only fills the player; mRecord stays null, so submitting still requires
        // a new recording.
        if (audio != null && audio.voiceKey != null) {
            mVoiceLayout.setVisibility(View.VISIBLE);
            // The remote source is the fixed media address with voiceKey as its id.
            mVoiceIconView.setAudioSource("http://media.example/get.php?id=" + audio.voiceKey);
            mVoiceLengthView.setText(audio.voiceLen + "s");
        }
    }

    private void initView(Bundle savedInstanceState) {
        CoverFrameLayout coverFrame = (CoverFrameLayout) findViewById(R.id.activity_road_condition_cover_layout);
        RoadVoiceRecordView recordView = (RoadVoiceRecordView) findViewById(R.id.activity_road_condition_record_view);
        recordView.setVoiceManager(mVoiceManager);
        recordView.setRecordCompleteListener(new RoadVoiceRecordView.RecordListener() {

            @Override
            public void onRecordComplete(Record record) {
                mRecord = record;
                if (mRecord != null) {
                    mVoiceIconView.setAudioSource(mRecord.getFilePath());
                    // getDurance is divided by 1000 for seconds, so 3000 shows as "3s"; submit
                    // uses the same conversion.
                    mVoiceLengthView.setText(mRecord.getDurance() / 1000 + "s");
                    mVoiceLayout.setVisibility(View.VISIBLE);

                    // The new colour signals that the confirm button now has something to submit.
                    rightBtn.setTextColor(getResources().getColor(R.color.v3_font_jacinth));
                }

            }

            @Override
            public void onRecordBegin() {
                // Hides the previous clip while a new one records; it reappears only on completion
                // with a non-null record.
                mVoiceLayout.setVisibility(View.GONE);
                mSoundEffectHelper.play();
            }
        });
        // The cover layout forwards its triggered touches to recordView, which starts and ends
        // recording.
        coverFrame.setOnTriggeredTouchListener(recordView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback so audio does not continue while the screen is not in front.
        mVoiceManager.stopPlay();
    }

    @Override
    protected void onDestroy() {
        // Frees the shared VoiceManager and the loaded sound before the base teardown.
        mVoiceManager.release(this);
        mSoundEffectHelper.release();
        super.onDestroy();
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left,
                                   TextView title, IconFontTextView right) {
        right.setText(R.string.ic_ok);
        // Both action bar buttons share onClick and are told apart by their view ids.
        right.setOnClickListener(this);
        rightBtn = right;
        left.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_btn_left:
                goBack();
                break;
            case R.id.action_bar_btn_right:
                submit();
                break;
            case R.id.voice_intro_voice_layout:
                mVoiceIconView.togglePlay();
                break;
        }
    }

    private void submit() {
        if (mRecord != null) {
            showLoadingDialog("正在提交");
            UploadAudioHelper.upload(mRecord.getFilePath(), new UploadListener() {
                public void onUploadComplete(UploadResponse response){
                    // The loading dialog closes on either outcome. Only success builds the result
                    // and finishes; failure keeps the recording so it can be submitted again.
                    dismissLoadingDialog();
                    if (response.isSuccess()){
                        // The upload result is taken as the voice key string.
                        String voiceKey = (String) response.getResult();
                        AudioInfo audio = new AudioInfo(voiceKey, mRecord.getDurance() / 1000 + "");
                        Intent intent = new Intent();
                        intent.putExtra("audio", audio);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        toastShort("提交失败,请稍后重试");
                        Log.e(TAG, "upload voice fail. "+response);
                    }
                }
            });
        } else {
            toastShort("请先完成录制");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed so it goes through the same save prompt as the left button.
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void goBack() {
        if (mRecord != null){
            // The first Runnable submits, which finishes only if the upload succeeds; the second
            // discards the recording and finishes.
            DialogFactory.showConfirmDialog(this, "是否保存语音简介", new Runnable() {
                @Override
                public void run() {
                    submit();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });

        }else {
            finish();
        }
    }
}
