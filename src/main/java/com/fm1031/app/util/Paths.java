package com.fm1031.app.util;

import android.content.Context;
import android.os.Environment;

import com.fm1031.app.abase.BaseApp;

import java.io.File;

/** 临时文件和下载视频的存放位置 */
public class Paths {

    public static File generateTmpPath(String suffix) {
        File dir = new File(BaseApp.mApp.getCacheDir(), "tmp");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    public static File generateVideoPath() {
        Context app = BaseApp.mApp;
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) dir = new File(app.getFilesDir(), "video");
        dir.mkdirs();
        return new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
    }
}
