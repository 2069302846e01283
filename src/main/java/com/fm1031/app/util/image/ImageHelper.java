/*
 * Turns stored image keys into full-size or thumbnail URLs and loads them into views. ImageView
 * loads go through Universal Image Loader, and avatars go through SimpleDraweeView's own loading.
 */
package com.fm1031.app.util.image;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbefen.app.image.NewImageHelper;

/** 图片地址（由 NewImageHelper 从图片 key 算出）和显示 */
public class ImageHelper {

    public static String getUrl(String path) {
        return NewImageHelper.getPicUrl(path);
    }

    public static String getThumbUrl(String path) {
        return NewImageHelper.getPicThumUrl(path);
    }

    public static void displayImage(ImageView view, String path) {
        // All ImageView loads share option type 1, which shows the gray placeholder while loading
        // and on failure.
        ImageLoader.getInstance().displayImage(getUrl(path), view, ImageDisplayOptionFactory.getInstance(1));
    }

    /** 没有图片时显示 defResId */
    public static void displayImage(ImageView view, String path, int defResId) {
        ImageLoader.getInstance().displayImage(NewImageHelper.getPicUrl(path, defResId), view,
                ImageDisplayOptionFactory.getInstance(1));
    }

    public static void displayThumb(ImageView view, String path) {
        ImageLoader.getInstance().displayImage(getThumbUrl(path), view, ImageDisplayOptionFactory.getInstance(1));
    }

    public static void displayAvatar(SimpleDraweeView view, String path) {
        // Avatars use the thumbnail URL rather than the full-size image.
        view.setImageURI(Uri.parse(getThumbUrl(path)));
    }
}
