/*
 * Shows a post's voice clip as a horizontal bar holding an IMVoiceIconView and a length label; a
 * tap anywhere on the bar calls the icon view's togglePlay. setData passes the clip's play URL to
 * the icon view, or null when there is no clip, and then refreshes its play state.
 */
package com.fm1031.app.widget.PostItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.IMVoiceIconView;
import com.fm1031.app.model.AudioInfo;

/**
 * 语音显示控件,播放功能使用{@link IMVoiceIconView}
 */
public class PostVoiceView extends LinearLayout {
    private IMVoiceIconView mVoiceView;
    private TextView mLengthView;

    public PostVoiceView(Context context) {
        super(context);
        initView(context);
    }

    public PostVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.post_voice_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bkg_voice_icon);

        mVoiceView = (IMVoiceIconView) findViewById(R.id.post_voice_view);
        mLengthView = (TextView) findViewById(R.id.post_voice_length);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceView.togglePlay();
            }
        });
    }

    public void setData(AudioInfo voice) {
        if (voice != null) {
            // The length is shown as seconds followed by s and a double quote, so 12 gives 12s".
            mLengthView.setText(voice.voiceLen + "s\"");
            mVoiceView.setAudioSource(voice.getPlayUrl());
        } else {
            // With no clip, the length label keeps its previous text.
            mVoiceView.setAudioSource(null);
        }
        mVoiceView.refreshPlayState();
    }
}
