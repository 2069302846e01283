/*
 * Identifies one playback request by its source. VoiceManager fills filePath once a local file is
 * ready and compares Voice objects by identity to drop stale results.
 */
package com.obrinex.lib_eco_im.voice;

/** 一次播放: 来源 (url 或本地路径) 与实际播放的本地文件. */
public class Voice {
    private final String source;
    String filePath;

    Voice(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /** 下载完成前为 null. */
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "Voice{source=" + source + ", file=" + filePath + "}";
    }
}
