// Stand-in for Qupai's recording result (com.duanqu.qupai.editor.EditorResult), which is not served.
// Reads the result intent of the stand-in RecorderActivity.
package com.duanqu.qupai.editor;

import android.content.Intent;

public class EditorResult {

    public static final String EXTRA_PATH = "qupai.path";
    public static final String EXTRA_DURATION = "qupai.duration";
    public static final String EXTRA_DRAFT = "qupai.draft";

    private final Intent mData;

    public EditorResult(Intent data) {
        mData = data;
    }

    public String getPath() {
        return mData.getStringExtra(EXTRA_PATH);
    }

    /** Duration in nanoseconds. */
    public long getDuration() {
        return mData.getLongExtra(EXTRA_DURATION, 0);
    }
}
