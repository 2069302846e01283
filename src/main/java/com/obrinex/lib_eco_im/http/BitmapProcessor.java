/*
 * Loads an image file in process(): it downsamples while decoding, scales exactly to the size
 * limit, optionally turns the image upright from EXIF, and keeps the result. save2file then writes
 * the kept bitmap as JPEG. Setters must be called before process(), and save2file returns null
 * until process() has produced a bitmap.
 */
package com.obrinex.lib_eco_im.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.obrinex.lib_eco_im.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 缩放 (最长边不超过 maxSize), 按 EXIF 旋转, 存为 JPEG. */
class BitmapProcessor {
    private final String mPath;
    /**
     * 0, the default, means no size limit.
     */
    private int mMaxSize;
    private boolean mAutoRotate;
    private Bitmap mBitmap;

    BitmapProcessor(String path) {
        mPath = path;
    }

    BitmapProcessor setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    BitmapProcessor setAutoRotate() {
        mAutoRotate = true;
        return this;
    }

    BitmapProcessor process() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without allocating pixels. A file that cannot
        // be decoded gives no positive size, and process() returns with no bitmap.
        BitmapFactory.decodeFile(mPath, opts);
        int longest = Math.max(opts.outWidth, opts.outHeight);
        if (longest <= 0) {
            return this;
        }
        int sample = 1;
        // Doubles the sample while halving would still reach maxSize. With longest 3000 and
        // maxSize 1000, 3000/2=1500 gives 2, then 3000/4=750 stops, so the decode is about 1500
        // pixels.
        while (mMaxSize > 0 && longest / (sample * 2) >= mMaxSize) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(mPath, opts);
        if (bm == null) {
            return this;
        }
        Matrix m = new Matrix();
        int side = Math.max(bm.getWidth(), bm.getHeight());
        // Finishes the downsample exactly; in that example, 1000/1500 gives a scale of about
        // 0.667.
        if (mMaxSize > 0 && side > mMaxSize) {
            float scale = mMaxSize / (float) side;
            m.postScale(scale, scale);
        }
        if (mAutoRotate) {
            // Rotation follows scaling in the matrix; with no scale and 0 degrees, the matrix
            // stays identity.
            m.postRotate(exifDegrees());
        }
        // An identity matrix reuses the decoded bitmap instead of copying it.
        mBitmap = m.isIdentity() ? bm : Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        return this;
    }

    private int exifDegrees() {
        try {
            switch (new ExifInterface(mPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF means no rotation.
            return 0;
        }
    }

    /** 失败返回 null. */
    File save2file(String path, int quality) {
        if (mBitmap == null) {
            return null;
        }
        File file = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                // Closed in finally so a failing compress does not leave the stream open.
                out.close();
            }
            return file;
        } catch (IOException e) {
            Log.e("bitmap processor, save fail: " + path, e);
            return null;
        }
    }
}
