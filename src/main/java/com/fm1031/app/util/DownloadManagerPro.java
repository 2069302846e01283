package com.fm1031.app.util;

import android.app.DownloadManager;
import android.database.Cursor;

/** 查询 DownloadManager 里下载任务的状态 */
public class DownloadManagerPro {

    private final DownloadManager mDownloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /** 下载任务的 DownloadManager.STATUS_*，查不到时为 -1 */
    public int getStatusById(long downloadId) {
        Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c == null) return -1;
        try {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            c.close();
        }
    }
}
