package com.fm1031.app.util;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import lx.af.manager.KV;

/** 推送通知的样式：按设置（notification_voice_on、notification_vibrate_on）决定响铃和震动 */
public class JpushUtil {

    public static BasicPushNotificationBuilder createBuilder(Context context) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        int defaults = Notification.DEFAULT_LIGHTS;
        if (KV.getBoolean("notification_voice_on", true)) defaults |= Notification.DEFAULT_SOUND;
        if (KV.getBoolean("notification_vibrate_on", true)) defaults |= Notification.DEFAULT_VIBRATE;
        builder.notificationDefaults = defaults;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        return builder;
    }
}
