package com.fm1031.app.util;

import android.app.Activity;
import android.content.Context;

import com.duanqu.qupai.recorder.RecorderActivity;

import java.io.File;

/** 趣拍录视频：录制结果存在应用缓存的 qupai 目录里 */
public class QupaiVideoManager {

    private static File sVideoDir;

    /** 准备录制目录 */
    public static synchronized void initAuth(Context context) {
        if (sVideoDir == null) {
            sVideoDir = new File(context.getApplicationContext().getCacheDir(), "qupai");
        }
        sVideoDir.mkdirs();
    }

    /** 打开录制界面，结果（EditorResult）在 onActivityResult 的 requestCode 里返回 */
    public static void startRecordActivity(Activity activity, int requestCode) {
        initAuth(activity);
        File out = new File(sVideoDir, "video_" + System.currentTimeMillis() + ".mp4");
        RecorderActivity.startForResult(activity, requestCode, out.getAbsolutePath());
    }
}
