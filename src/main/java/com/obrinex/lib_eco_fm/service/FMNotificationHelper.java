/*
 * Builds and maintains the ongoing playback notification for FMPlayService, and receives the
 * broadcasts its play and close buttons send. The service registers this receiver for both button
 * actions. It calls showNotification when playback first reaches the playing state, and
 * refreshButton or cancelNotification on later state changes. One Notification is built lazily and
 * kept, so button updates change its RemoteViews and repost it under the same id.
 */
package com.obrinex.lib_eco_fm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obrinex.lib_eco_fm.R;
import com.obrinex.lib_eco_fm.fm.FM;
import com.obrinex.lib_eco_fm.util.FMLog;

class FMNotificationHelper extends BroadcastReceiver {

    private FMPlayService mService;

    private Notification mNotification;

    /**
     * Used both as the small icon and as the notification id, so startForeground, notify and
     * cancel all address the same notification.
     */
    private int mIconId;

    private String mTitle;

    /**
     * Activity opened when the notification body is tapped; when null, the notification gets no
     * content intent.
     */
    private Class<?> mActivity;

    public FMNotificationHelper(FMPlayService service) {
        mService = service;

        mTitle = FM.getNotificationTitle();
        mIconId = FM.getNotificationIconId();
        mActivity = FM.getNotificationActivity();

        FMLog.d("service, FMNotificationHelper construct, title=" + mTitle + ", activity=" + mActivity);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The play button toggles: while playing it pauses, otherwise it resumes, and then the
        // button image is redrawn from the new state.
        if (action.equals("fm_play_intent_action_btn_play")) {
            boolean playing = mService.isPlaying();
            FMLog.d("service, notification play btn clicked, playing: " + playing);
            if (playing) {
                mService.pause();
            } else {
                mService.play();
            }

            refreshButton();
        } else if (action.equals("fm_play_intent_action_btn_close")) {
            FMLog.d("service, notification close btn clicked");
            FM.getInstance().stop();
        }
    }

    /**
     * Builds the notification on the first call only and reuses it afterwards; startForeground
     * both posts it and keeps the service in the foreground.
     */
    public void showNotification() {
        if (mNotification == null) {
            mNotification = createNotification();
        }

        mService.startForeground(mIconId, mNotification);
    }

    public void cancelNotification() {
        NotificationManager nm = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(mIconId);
    }

    /**
     * Does nothing until showNotification has built the notification. Shows the pause image while
     * playing and the play image otherwise, then reposts under the same id; any exception from
     * notify is swallowed.
     */
    public void refreshButton() {
        if (mNotification != null) {
            mNotification.contentView.setImageViewResource(R.id.notification_play_btn, mService.isPlaying() ? R.drawable.fm_noti_btn_pause : R.drawable.fm_noti_btn_play);

            NotificationManager nm = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                try {
                    nm.notify(mIconId, mNotification);
                } catch (Exception ignore) {

                }
            }
        }
    }

    private Notification createNotification() {
        Notification notification = new Notification();
        notification.tickerText = mTitle;
        notification.icon = mIconId;
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_INSISTENT;

        if (mActivity != null) {
            Intent intent = new Intent(mService, mActivity);
            notification.contentIntent = PendingIntent.getActivity(mService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        RemoteViews view = new RemoteViews(mService.getPackageName(), R.layout.fm_play_notification);
        view.setTextViewText(R.id.notification_title, mTitle);
        view.setImageViewResource(R.id.notification_icon, mIconId);
        // Starts with the pause image because the service first shows the notification when
        // playback moves from preparing to playing.
        view.setImageViewResource(R.id.notification_play_btn, R.drawable.fm_noti_btn_pause);
        view.setImageViewResource(R.id.notification_close_btn, R.drawable.fm_noti_btn_close);

        notification.contentView = view;

        // PLAY_BUTTON
        Intent playIntent = new Intent("fm_play_intent_action_btn_play");
        PendingIntent playPi = PendingIntent.getBroadcast(mService, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.notification_play_btn, playPi);

        // CLOSE_BUTTON
        Intent closeIntent = new Intent("fm_play_intent_action_btn_close");
        // Both broadcasts use request code 0, but their different actions keep them separate
        // PendingIntents; these are the two actions FMPlayService registers this receiver for.
        PendingIntent closePi = PendingIntent.getBroadcast(mService, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.notification_close_btn, closePi);

        return notification;
    }
}
