package com.fm1031.app.util.upload;

/** 上传结束（成功或失败），在主线程回调 */
public interface UploadListener {
    void onUploadComplete(UploadResponse response);
}
