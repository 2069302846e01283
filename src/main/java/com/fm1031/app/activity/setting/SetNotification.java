/*
 * Shows two switches for push notification sound and vibration, loading their saved states from KV
 * with true as the default. Each change is written back to KV, and then the default JPush
 * notification builder is rebuilt through JpushUtil.
 */
package com.fm1031.app.activity.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.czfw.app.R;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.util.JpushUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.widget.preferences.PrefSwitch;

import lx.af.manager.KV;
import lx.af.utils.ViewInject.ViewInject;

public class SetNotification extends BaseActivity implements
        PrefSwitch.CheckListener, ActionBar.Default {

    @ViewInject(id = R.id.notification_settings_sound)
    private PrefSwitch mPrefSound;

    @ViewInject(id = R.id.notification_settings_vibrate)
    private PrefSwitch mPrefVibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_news_notification_v);

        mPrefSound.setChecked(KV.getBoolean("notification_voice_on", true));
        mPrefVibrate.setChecked(KV.getBoolean("notification_vibrate_on", true));

        // Listeners are attached after the initial setChecked calls, so loading the saved values
        // does not reach onCheckedChanged.
        mPrefSound.setOnCheckedChangeListener(this);
        mPrefVibrate.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(PrefSwitch p, CompoundButton b, boolean isChecked) {
        switch (p.getId()) {
            case R.id.notification_settings_sound:
                Log.d(TAG, "是否是否声音" + isChecked);
                // The KV write comes before the builder is rebuilt, so the new value is already
                // stored when JpushUtil.createBuilder runs.
                KV.put("notification_voice_on", isChecked);
                JPushInterface.setDefaultPushNotificationBuilder(JpushUtil.createBuilder(this));
                break;
            case R.id.notification_settings_vibrate:
                Log.d(TAG, "是否震动" + isChecked);
                KV.put("notification_vibrate_on", isChecked);
                JPushInterface.setDefaultPushNotificationBuilder(JpushUtil.createBuilder(this));
                break;
        }
    }
}
