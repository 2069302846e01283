package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 发帖时上传的视频信息 */
public class VideoUploadInfo implements Serializable {
    @Expose public String videoKey;
    @Expose public String videoThumbKey;
    @Expose public int videoLen;

    public VideoUploadInfo(String videoKey, String videoThumbKey, int videoLen) {
        this.videoKey = videoKey;
        this.videoThumbKey = videoThumbKey;
        this.videoLen = videoLen;
    }
}
