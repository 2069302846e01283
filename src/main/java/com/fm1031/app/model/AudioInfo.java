package com.fm1031.app.model;

import com.fm1031.app.config.Api;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 语音: 服务器上的文件key和时长（秒） */
public class AudioInfo implements Serializable {
    @Expose public String voiceKey;
    @Expose public String voiceLen;

    public AudioInfo() {
    }

    public AudioInfo(String voiceKey, String voiceLen) {
        this.voiceKey = voiceKey;
        this.voiceLen = voiceLen;
    }

    public AudioInfo(AudioInfo other) {
        this(other.voiceKey, other.voiceLen);
    }

    public String getPlayUrl() {
        return Api.IMG_PREFIX + voiceKey;
    }

    @Override
    public String toString() {
        return "AudioInfo{voiceKey='" + voiceKey + "', voiceLen='" + voiceLen + "'}";
    }
}
