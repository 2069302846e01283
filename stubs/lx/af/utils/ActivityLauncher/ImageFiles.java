/*
 * Stand-in for the lx.af app framework (not served): file helpers of the image launchers; picked
 * images come back as file paths the way the callers use them.
 */
package lx.af.utils.ActivityLauncher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

import lx.af.utils.BitmapUtils;
import lx.af.utils.FileUtils;
import lx.af.utils.PathUtils;

final class ImageFiles {

    private ImageFiles() {
    }

    static File newFile(String ext) {
        File dir = new File(PathUtils.getExtCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, "img_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ext);
    }

    /** A file path for the uri: its own path for a file uri, else a copy in the cache folder. */
    static String toPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File f = newFile(".jpg");
        try {
            return FileUtils.copy(context.getContentResolver().openInputStream(uri), f)
                    ? f.getAbsolutePath() : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Path of the photo a camera returned as its "data" thumbnail, saved to a file. */
    static String cameraPath(Intent data) {
        Object bmp = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(bmp instanceof Bitmap)) {
            return null;
        }
        File f = newFile(".jpg");
        return BitmapUtils.saveBitmap((Bitmap) bmp, f.getAbsolutePath()) ? f.getAbsolutePath() : null;
    }
}
