/*
 * Holds the file and elapsed duration that VoiceManager.stopRecord produced; deleteFile removes
 * the file and reports whether it was deleted.
 */
package com.obrinex.lib_eco_im.voice;

import java.io.File;

/** 一段录音: 文件与时长 (毫秒). */
public class Record {
    private final String filePath;
    private final long durance;

    Record(String filePath, long durance) {
        this.filePath = filePath;
        this.durance = durance;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDurance() {
        return durance;
    }

    public boolean deleteFile() {
        return new File(filePath).delete();
    }
}
