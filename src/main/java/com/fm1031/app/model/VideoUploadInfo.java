/*
 * A VideoInfo filled in one step from its three values, as RWEditerlRsp.bind does once an upload
 * finishes.
 */
package com.fm1031.app.model;

/** 发帖时上传的视频信息 */
public class VideoUploadInfo extends VideoInfo {

    public VideoUploadInfo(String videoKey, String videoThumbKey, int videoLen) {
        this.videoKey = videoKey;
        this.videoThumbKey = videoThumbKey;
        this.videoLen = videoLen;
    }
}
