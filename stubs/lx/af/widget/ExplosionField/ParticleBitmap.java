/*
 * Stand-in for the lx.af app framework (not served): a particle drawn as an image resource.
 */
package lx.af.widget.ExplosionField;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ParticleBitmap extends ParticleDrop {

    private final int mResId;
    private Bitmap mBitmap;

    public ParticleBitmap(int resId) {
        mResId = resId;
    }

    @Override
    void draw(Canvas canvas, Paint paint, Resources res) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(res, mResId);
        }
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, x - mBitmap.getWidth() / 2f, y - mBitmap.getHeight() / 2f, paint);
        }
    }
}
