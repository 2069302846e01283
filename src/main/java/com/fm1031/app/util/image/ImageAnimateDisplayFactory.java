/*
 * Produces Universal Image Loader listeners that fade an image in only the first time its URI is
 * shown in this process.
 */
package com.fm1031.app.util.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** UIL 的加载监听：图片第一次显示时淡入（type 为淡入毫秒数的档位，1 为 500 毫秒） */
public class ImageAnimateDisplayFactory {

    /**
     * Shared by every listener this class creates, and synchronized so that listeners on any
     * thread can use it. add returns false for a URI already seen, which skips the fade.
     */
    private static final Set<String> sDisplayed = Collections.synchronizedSet(new HashSet<String>());

    public static ImageLoadingListener getInstance(final int type) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && view instanceof ImageView && sDisplayed.add(imageUri)) {
                    // The duration scales with type, so type 2 gives a 1000 ms fade.
                    FadeInBitmapDisplayer.animate(view, 500 * type);
                }
            }
        };
    }
}
