/*
 * Finds the programme that is live now and opens it. getFm and showWifiDialog both end in
 * findLive, which requests the programme list, picks the first entry whose isLive is true and
 * hands it to a LiveCallback. showWifiDialog does not check the network itself; its caller decides
 * when to show it.
 */
package com.fm1031.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fm1031.app.act.topic.TopicListActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/** “电台在播”入口：打开正在直播的节目；不在 WiFi 下时先问用户 */
public class DialogHelper {

    /** 取节目单，打开正在直播的节目（TopicListActivity） */
    public static void getFm(final Activity activity) {
        findLive(activity, new LiveCallback() {
            @Override
            public void onLive(TopicModel t) {
                // The chosen TopicModel travels to the next screen as the Serializable extra
                // "topic".
                Intent intent = new Intent(activity, TopicListActivity.class);
                intent.putExtra("topic", t);
                activity.startActivity(intent);
            }
        });
    }

    /** 正在直播的节目 */
    public interface LiveCallback {
        void onLive(TopicModel live);
    }

    /** 取节目单，把正在直播的节目交给 callback；没有时提示 */
    public static void findLive(final Activity activity, final LiveCallback callback) {
        RequestFactory.Topic.getTopicList(1).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                // On failure the error handler reports the problem, and no toast is shown.
                if (!hull.isRequestSuccess()) {
                    ErrorHandlerFactory.typeJsonHolder().handleError(hull);
                    return;
                }
                JsonHolder<ArrayList<TopicModel>> json = hull.getParsedData();
                if (json.data != null) {
                    // Only the first live entry is used; a null list, or a list with no live
                    // entry, falls through to the toast.
                    for (TopicModel t : json.data) {
                        if (t.isLive()) {
                            callback.onLive(t);
                            return;
                        }
                    }
                }
                Toast.makeText(activity, "现在没有直播的节目", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 非 WiFi 网络下收听会耗流量，确认后再打开 */
    public static void showWifiDialog(final Activity activity) {
        // The positive button runs getFm; the negative button has no listener, so it only closes
        // the dialog.
        new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("当前不是WiFi网络，收听直播会消耗流量，是否继续？")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getFm(activity);
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
