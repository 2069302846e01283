/*
 * Stand-in for the lx.af app framework (not served): puts a watermark image into the
 * bottom-right corner of an image file and saves the result.
 */
package lx.af.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import lx.af.base.AppContext;

public final class WatermarkHelper {

    private String mImagePath;
    private int mWatermarkResId;

    private WatermarkHelper() {
    }

    public static WatermarkHelper edit() {
        return new WatermarkHelper();
    }

    public WatermarkHelper setImagePath(String path) {
        mImagePath = path;
        return this;
    }

    public WatermarkHelper setWatermarkResId(int resId) {
        mWatermarkResId = resId;
        return this;
    }

    /** false when the image can't be read or the result can't be written. */
    public boolean save2file(String path) {
        Bitmap src = BitmapFactory.decodeFile(mImagePath);
        if (src == null) {
            return false;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap mark = BitmapFactory.decodeResource(AppContext.get().getResources(), mWatermarkResId);
        if (mark != null) {
            new Canvas(out).drawBitmap(mark, out.getWidth() - mark.getWidth(),
                    out.getHeight() - mark.getHeight(), null);
        }
        return BitmapUtils.saveBitmap(out, path);
    }
}
