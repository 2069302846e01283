// Stand-in for Qupai's draft manager (com.duanqu.qupai.android.app.QupaiDraftManager), which is not
// served. Deletes the draft record the stand-in RecorderActivity left for a take.
package com.duanqu.qupai.android.app;

import android.content.Intent;

import com.duanqu.qupai.editor.EditorResult;

import java.io.File;

public class QupaiDraftManager {

    public void deleteDraft(Intent data) {
        String draft = data.getStringExtra(EditorResult.EXTRA_DRAFT);
        if (draft != null) {
            new File(draft).delete();
        }
    }
}
