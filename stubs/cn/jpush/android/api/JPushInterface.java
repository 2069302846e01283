// Stand-in for JPush's client (cn.jpush.android.api.JPushInterface), which is not served. No push server
// is reached: push on/off, alias and tags are kept in SharedPreferences, and a test hands in a push with
// showNotification, which is shown as JPush would show it (unless push is stopped).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String CHANNEL = "jpush";

    private static BasicPushNotificationBuilder sBuilder;
    private static final List<Integer> sShownIds = new ArrayList<Integer>();
    private static int sNextId = 0x4a500000;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (alias != null) {
            e.putString("alias", alias);
        }
        if (tags != null) {
            e.putStringSet("tags", new HashSet<String>(tags));
        }
        e.apply();
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sBuilder = builder;
    }

    /** Removes the push notifications this client has shown. */
    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (sShownIds) {
            for (int id : sShownIds) {
                nm.cancel(id);
            }
            sShownIds.clear();
        }
    }

    /**
     * Test entry: shows a received push in the style of the default builder. Returns the
     * notification id, or -1 while push is stopped.
     */
    public static int showNotification(Context context, String title, String content) {
        if (isPushStopped(context)) {
            return -1;
        }
        init(context);
        BasicPushNotificationBuilder builder = sBuilder != null ? sBuilder : new BasicPushNotificationBuilder(context);
        Notification n = builder.build(context, CHANNEL, title, content);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (sShownIds) {
            int id = sNextId++;
            sShownIds.add(id);
            nm.notify(id, n);
            return id;
        }
    }
}
