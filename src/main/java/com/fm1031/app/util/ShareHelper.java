package com.fm1031.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.fm1031.app.model.ShareModel;

/**
 * 分享：交给系统的分享面板（ACTION_SEND）。链接分享发标题、内容和链接；图片分享发本地图片。
 */
public class ShareHelper {

    public enum ShareType {
        SHARE_URL, SHARE_IMG
    }

    public static void begin(Activity activity, ShareModel share) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        if (!StringUtil.emptyAll(share.title)) text.append(share.title);
        if (!StringUtil.emptyAll(share.content)) text.append(text.length() > 0 ? "\n" : "").append(share.content);
        if (!StringUtil.emptyAll(share.url)) text.append(text.length() > 0 ? "\n" : "").append(share.url);
        intent.putExtra(Intent.EXTRA_SUBJECT, share.title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setType("text/plain");
        if (share.type == ShareType.SHARE_IMG && !StringUtil.emptyAll(share.imgUrl)) {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    BitmapFactory.decodeFile(share.imgUrl), share.title, share.content);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                intent.setType("image/*");
            }
        }
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
