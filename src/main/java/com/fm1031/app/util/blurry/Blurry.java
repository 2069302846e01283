/*
 * Takes a blurred snapshot of a ViewGroup's current drawing and lays it over the group as a
 * full-size child view, tagged so that delete can find it. Composer collects the settings. Then
 * onto draws the group into a scaled-down bitmap on the calling thread, blurs it either there or
 * on one shared worker thread, and adds the overlay on the main thread. The blur is plain Java
 * pixel arithmetic.
 */
package com.fm1031.app.util.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 给 ViewGroup 盖上一层它自己内容的模糊图：with(context).radius(..).sampling(..).animate(..).async().onto(group)；
 * delete(group) 去掉这层。模糊为缩小 sampling 倍后做 radius 的盒式模糊（横竖各三遍）。
 */
public class Blurry {

    private static final String TAG_BLURRED = "blurry_overlay";
    /**
     * A single worker thread means async blurs run one at a time, in the order they were
     * submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static void delete(ViewGroup target) {
        // Only the first view carrying the tag is removed, so a group that was given two overlays
        // needs two calls.
        View overlay = target.findViewWithTag(TAG_BLURRED);
        if (overlay != null) {
            target.removeView(overlay);
        }
    }

    public static class Composer {
        private final Context mContext;
        private int mRadius = 25;
        private int mSampling = 1;
        private int mAnimate;
        private boolean mAsync;

        Composer(Context context) {
            mContext = context;
        }

        public Composer radius(int radius) {
            mRadius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            mSampling = sampling;
            return this;
        }

        /** 模糊层淡入的毫秒数 */
        public Composer animate(int duration) {
            mAnimate = duration;
            return this;
        }

        /** 在后台线程里模糊 */
        public Composer async() {
            mAsync = true;
            return this;
        }

        public void onto(final ViewGroup target) {
            // Drawing into a bitmap 1/sampling the size cuts blur work by about sampling squared.
            // For example, a 1080x1920 group with sampling 4 gives a 270x480 bitmap, and the
            // canvas scale of 0.25 fits the whole group into it. A group with zero size gets no
            // overlay.
            int w = target.getWidth() / mSampling;
            int h = target.getHeight() / mSampling;
            if (w <= 0 || h <= 0) return;
            final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / mSampling, 1f / mSampling);
            // Drawing happens on the calling thread before the async branch, so only the finished
            // bitmap is handed to the worker.
            target.draw(canvas);
            if (!mAsync) {
                addOverlay(target, blur(bitmap, mRadius));
                return;
            }
            // The result is posted to the main looper because a child view can be added only on
            // the UI thread.
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap blurred = blur(bitmap, mRadius);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            addOverlay(target, blurred);
                        }
                    });
                }
            });
        }

        private void addOverlay(ViewGroup target, Bitmap blurred) {
            View overlay = new View(mContext);
            overlay.setTag(TAG_BLURRED);
            overlay.setBackground(new BitmapDrawable(mContext.getResources(), blurred));
            target.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // When a duration is set, the overlay starts fully transparent and fades to opaque;
            // otherwise it appears at once.
            if (mAnimate > 0) {
                overlay.setAlpha(0f);
                overlay.animate().alpha(1f).setDuration(mAnimate).start();
            }
        }
    }

    static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from px into tmp, then columns from tmp back into px, so the final
        // result is in px. Repeating a box blur three times approximates a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, radius, true);
            boxBlur(tmp, px, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // 一维盒式模糊：horizontal 时按行，否则按列
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so fewer pixels are averaged there. With r =
                // 25, pixel 0 averages indices 0 to 25 (n = 26) instead of 51 pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    // Alpha is read with an unsigned shift, so an opaque pixel counts as 255
                    // rather than as a negative value.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
