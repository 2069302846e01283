// Stand-in for JPush's notification style builder (cn.jpush.android.api), which is not served.
// The fields say how JPushInterface shows a push: Notification.DEFAULT_* bits, Notification.FLAG_* bits
// and the small icon.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationDefaults = Notification.DEFAULT_ALL;
    public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
        statusBarDrawable = context.getApplicationInfo().icon;
    }

    Notification build(Context context, String channelId, String title, String content) {
        Notification n = new Notification.Builder(context, channelId)
                .setSmallIcon(statusBarDrawable)
                .setContentTitle(title)
                .setContentText(content)
                .build();
        n.defaults = notificationDefaults;
        n.flags |= notificationFlags;
        return n;
    }
}
