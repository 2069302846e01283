/*
 * Stand-in for the lx.af app framework (not served): lets the user pick an image through Android's
 * content picker, then crops it (centre square when asked) and scales it down to the maximum size;
 * the result is the file uri of the cropped JPEG.
 */
package lx.af.utils.ActivityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import lx.af.utils.BitmapUtils;

public class ImageCropperLauncher extends ActivityLauncherBase<Uri> {

    private boolean mSquare;
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;

    private ImageCropperLauncher(Activity activity) {
        super(activity);
    }

    public static ImageCropperLauncher of(Activity activity) {
        return new ImageCropperLauncher(activity);
    }

    public ImageCropperLauncher asSquare() {
        mSquare = true;
        return this;
    }

    public ImageCropperLauncher maxSize(int width, int height) {
        mMaxWidth = width;
        mMaxHeight = height;
        return this;
    }

    @Override
    public Intent createIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
    }

    @Override
    protected Uri extractResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String path = ImageFiles.toPath(getActivity(), data.getData());
        Bitmap src = path == null ? null : BitmapFactory.decodeFile(path);
        if (src == null) {
            return null;
        }
        int w = src.getWidth(), h = src.getHeight();
        if (mSquare) {
            int side = Math.min(w, h);
            src = Bitmap.createBitmap(src, (w - side) / 2, (h - side) / 2, side, side);
            w = h = side;
        }
        float scale = Math.min(1f, Math.min(mMaxWidth / (float) w, mMaxHeight / (float) h));
        if (scale < 1f) {
            src = Bitmap.createScaledBitmap(src, Math.max(1, (int) (w * scale)),
                    Math.max(1, (int) (h * scale)), true);
        }
        File out = ImageFiles.newFile(".jpg");
        return BitmapUtils.saveBitmap(src, out.getAbsolutePath()) ? Uri.fromFile(out) : null;
    }

    @Override
    protected int getDefaultRequestCode() {
        return 9526;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
