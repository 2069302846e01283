package com.fm1031.app.util.upload;

import java.io.File;

/** 上传录音文件，成功时结果是文件的 key（String） */
public class UploadAudioHelper {

    public static void upload(final String path, final UploadListener listener) {
        MediaUploader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UploadResponse response;
                File file = path == null ? null : new File(path);
                if (file == null || !file.exists()) {
                    response = new UploadResponse(path, null, "file not found");
                } else {
                    try {
                        String key = MediaUploader.post(file, "application/octet-stream", "audio").get("pic_url").getAsString();
                        response = new UploadResponse(path, key, null);
                    } catch (Exception e) {
                        response = new UploadResponse(path, null, String.valueOf(e));
                    }
                }
                MediaUploader.deliver(listener, response);
            }
        });
    }
}
