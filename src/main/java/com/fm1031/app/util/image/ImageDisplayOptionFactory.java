/*
 * Builds Universal Image Loader display options once per type and returns the same cached instance
 * afterwards.
 */
package com.fm1031.app.util.image;

import android.util.SparseArray;

import com.czfw.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * UIL 的显示参数，按类型共用：10 为广告图（加载时不显示占位图），其余类型加载中和失败时显示灰色占位图。
 * 都缓存在内存和磁盘。
 */
public class ImageDisplayOptionFactory {

    private static final SparseArray<DisplayImageOptions> sOptions = new SparseArray<>();

    /**
     * Synchronized because SparseArray is not thread-safe; without the lock, two threads could
     * each build and store options for the same type.
     */
    public static synchronized DisplayImageOptions getInstance(int type) {
        DisplayImageOptions options = sOptions.get(type);
        if (options == null) {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
            // Every type other than 10 gets the gray placeholder, so types 1 and 2 build equal but
            // separate option objects.
            if (type != 10) {
                b.showImageOnLoading(R.drawable.default_gray_img_drawable)
                        .showImageForEmptyUri(R.drawable.default_gray_img_drawable)
                        .showImageOnFail(R.drawable.default_gray_img_drawable);
            }
            options = b.build();
            sOptions.put(type, options);
        }
        return options;
    }
}
