/*
 * Video reference: a file key, a thumbnail key and the length; VideoUploadInfo extends it for
 * posting.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 视频: 文件key、缩略图和时长（秒） */
public class VideoInfo implements Serializable {
    @Expose public String videoKey;
    @Expose public String videoThumbKey;
    @Expose public int videoLen;
}
