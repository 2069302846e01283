/*
 * Stand-in for the lx.af app framework's request layer (not served): downloads an image through Volley and
 * decodes it into a Bitmap no larger than maxWidth x maxHeight (0 = no bound); with a cache time the answer
 * is kept in Volley's cache for that many milliseconds.
 */
package lx.af.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;

public class VolleyImageRequest extends VolleyBaseRequest {
    private final int mMaxWidth;
    private final int mMaxHeight;

    public VolleyImageRequest(String url) {
        this(url, 0, 0);
    }

    public VolleyImageRequest(String url, int maxWidth, int maxHeight) {
        this(url, maxWidth, maxHeight, 0);
    }

    public VolleyImageRequest(String url, int maxWidth, int maxHeight, long cacheTime) {
        super(url, null, true, cacheTime);
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    @Override
    protected void parse(NetworkResponse response, DataHull hull) {
        byte[] data = response.data;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while ((mMaxWidth > 0 && opts.outWidth / (sample * 2) >= mMaxWidth)
                || (mMaxHeight > 0 && opts.outHeight / (sample * 2) >= mMaxHeight)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap != null && mMaxWidth > 0 && mMaxHeight > 0
                && (bitmap.getWidth() > mMaxWidth || bitmap.getHeight() > mMaxHeight)) {
            float scale = Math.min((float) mMaxWidth / bitmap.getWidth(), (float) mMaxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        if (bitmap == null) {
            hull.mStatus = DataHull.STATUS_PARSE_ERROR;
            hull.mErrorMessage = "not an image";
        } else {
            hull.mParsedData = bitmap;
        }
    }
}
