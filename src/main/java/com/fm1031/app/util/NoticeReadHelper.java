package com.fm1031.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fm1031.app.abase.BaseApp;

/** 记住哪些公告已读（存在 SharedPreferences 里） */
public class NoticeReadHelper {

    private static NoticeReadHelper sInstance;
    private final SharedPreferences mPref;

    private NoticeReadHelper() {
        mPref = BaseApp.mApp.getSharedPreferences("notice_read", Context.MODE_PRIVATE);
    }

    public static synchronized NoticeReadHelper getInstance() {
        if (sInstance == null) sInstance = new NoticeReadHelper();
        return sInstance;
    }

    public void putId(String id) {
        mPref.edit().putBoolean(String.valueOf(id), true).apply();
    }

    public boolean isNoticeRead(String id) {
        return mPref.getBoolean(String.valueOf(id), false);
    }
}
