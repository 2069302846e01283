/*
 * Downloads a file from a URL through the system DownloadManager and opens the installer when the
 * download finishes. onStartCommand takes the URL from the intent and enqueues the request on a
 * worker thread. The download id is saved in KV so that a recreated service can still recognise
 * the completion broadcast. The receiver registered in onCreate checks that the finished id
 * matches and the download succeeded, clears the upload flags, rebuilds the file path in the
 * public Downloads directory, and launches an install view before stopping the service.
 */
package com.fm1031.app.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.czfw.app.R;
import com.fm1031.app.util.DownloadManagerPro;

import java.io.File;

import lx.af.manager.KV;

public class DownLoadService extends Service {
    public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
    private DownloadManager downloadManager;
    private DownloadManagerPro downloadManagerPro;
    private CompleteReceiver completeReceiver;
    /**
     * Stays 0 until a download is enqueued or a saved id is restored; each completion broadcast's
     * id is compared with it.
     */
    private long downloadId = 0;
    String url;
    /**
     * Last path segment of url. It is not persisted, so after a restart it is rebuilt from the
     * download's URI.
     */
    String fileName;//下载后新的apk的名字
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new  DownloadManagerPro (downloadManager);
//获取下载的id
        downloadId = KV.getLong(KEY_NAME_DOWNLOAD_ID, 0);
        // Registered for the whole service lifetime and paired with the unregister in onDestroy.
        completeReceiver = new CompleteReceiver();
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves url unchanged, so a restart without extras downloads only if url
        // was already set.
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        // Enqueueing runs off the main thread; without a url the thread does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (url != null) {
                    downLoadNewApk();
                }
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }

    /**
     * 监听下载完成的广播
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Yields -1 when the extra is missing. The id comparison below ignores broadcasts for
            // any other download.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == downloadId) {
                    if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                        // Success clears all three progress flags, whichever kind of download this
                        // was.
                        KV.put("isUpLoading",false);
                        KV.put("update_isUpLoading",false);
                        KV.put("isUpLoadingSkin",false);
                        // fileName is null when the service was recreated, so it is recovered from
                        // the download's URI; for example, ".../files/app.apk" gives "app.apk".
                        if (fileName == null) {
                            Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    String u = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                                    if (u != null) {
                                        fileName = u.substring(u.lastIndexOf(File.separator) + 1);
                                    }
                                }
                                c.close();
                            }
                        }
                        // Uses the same directory and name that setDestinationInExternalPublicDir
                        // was given when the download was enqueued.
                        String apkFilePath = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())
                                .append("/").append(fileName).toString();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        File file = new File(apkFilePath);
//进行一次容错判断
                        if (file.length() > 0 && file.exists() && file.isFile()) {
                            i.setDataAndType(
                                    Uri.parse("file://" + apkFilePath),
                                    "application/vnd.android.package-archive");
                            // Needed because the activity is started from a Service context rather
                            // than an Activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            stopSelf();
                        }
                    }
            }
        }
    }

    /**
     * 下载新版本app处理
     */
    @SuppressLint("NewApi")
    public void downLoadNewApk() {
        // Same last-segment rule as in the receiver: ".../v2/app.apk" gives "app.apk", and a URL
        // ending in "/" gives an empty name.
        fileName = url.substring(url.lastIndexOf(File.separator) + 1);
        DownloadManager.Request request =
                new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
//设置通知栏标题
        if(KV.getBoolean("isUpLoadingSkin",false)){
            request.setTitle(getString(R.string.settin_down_skin_notification_tag));
            request.setDescription(getString(R.string.settin_down_skin_notification_tag));
        }else if(KV.getBoolean("update_isUpLoading",false)){
            request.setTitle(getString(R.string.roat_down_newApk_notification_tag));
            request.setDescription(getString(R.string.roat_down_newApk_notification_tag));
        }else{
            request.setTitle(getString(R.string.roat_down_fm_notification_tag));
            request.setDescription(getString(R.string.roat_down_fm_notification_tag));
        }
        // The notification shows while the download runs and after it completes, and the entry is
        // hidden from the Downloads UI.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
//根据url设置MIME类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The extension is taken from the URL; an unknown extension gives a null MIME type.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

//将任务加入队列
        downloadId = downloadManager.enqueue(request);
        KV.put(KEY_NAME_DOWNLOAD_ID, downloadId);
    }
}
