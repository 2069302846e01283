// Stand-in for Qupai's video recorder screen (com.duanqu.qupai), which is not served. There is no camera
// work here: it hands back the video file the caller names (it must already exist there), with its
// duration in nanoseconds and a first-frame thumbnail written beside it as "<path>.png", as the recorder
// does; a missing file answers RESULT_CANCELED. Each take leaves a draft record that QupaiDraftManager
// deletes.
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.duanqu.qupai.editor.EditorResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderActivity extends Activity {

    private static final String EXTRA_OUTPUT = "qupai.output";

    public static void startForResult(Activity activity, int requestCode, String outputPath) {
        Intent intent = new Intent(activity, RecorderActivity.class);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_OUTPUT);
        if (path == null || !new File(path).isFile()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        long durationMs = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null) {
                durationMs = Long.parseLong(d);
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                FileOutputStream out = new FileOutputStream(path + ".png");
                try {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            }
        } catch (RuntimeException | IOException e) {
            // not a readable video: hand it back without duration and thumbnail
        } finally {
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
        }
        File draft = new File(getCacheDir(), "qupai_draft_" + System.currentTimeMillis());
        try {
            draft.createNewFile();
        } catch (IOException e) {
            draft = null;
        }
        Intent data = new Intent();
        data.putExtra(EditorResult.EXTRA_PATH, path);
        data.putExtra(EditorResult.EXTRA_DURATION, durationMs * 1000L * 1000L);
        if (draft != null) {
            data.putExtra(EditorResult.EXTRA_DRAFT, draft.getAbsolutePath());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
