package com.fm1031.app.util.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.Paths;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 图片上传（见 UploadImageHelper）；tag 用于日志 */
public class ImageUploader {

    private final String mTag;

    public ImageUploader(String tag) {
        mTag = tag == null ? "ImageUploader" : tag;
    }

    public void upload(final String path, final UploadImageHelper.Type type, final UploadListener listener,
            final UploadImageHelper.UploadOptions options) {
        MediaUploader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MediaUploader.deliver(listener, uploadSync(path, type, options));
            }
        });
    }

    public void uploadArray(final String[] paths, final UploadImageHelper.Type type,
            final UploadImageHelper.UploadArrayListener listener) {
        MediaUploader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<ImageInfoModel> ok = new ArrayList<>();
                final List<String> failed = new ArrayList<>();
                for (String p : paths) {
                    UploadResponse r = uploadSync(p, type, null);
                    if (r.isSuccess()) {
                        ok.add((ImageInfoModel) r.getResult());
                    } else {
                        failed.add(p);
                    }
                }
                MediaUploader.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadComplete(ok.toArray(new ImageInfoModel[ok.size()]),
                                failed.toArray(new String[failed.size()]));
                    }
                });
            }
        });
    }

    private UploadResponse uploadSync(String path, UploadImageHelper.Type type, UploadImageHelper.UploadOptions options) {
        if (options == null) options = new UploadImageHelper.UploadOptions();
        File tmp = null;
        try {
            if (path == null || !new File(path).exists()) {
                return new UploadResponse(path, null, "file not found");
            }
            tmp = compress(path, options);
            ImageInfoModel model = new Gson().fromJson(
                    MediaUploader.post(tmp, "image/jpeg", type.name().toLowerCase()), ImageInfoModel.class);
            return new UploadResponse(path, model, null);
        } catch (Exception e) {
            Log.e(mTag, "upload image fail: " + path, e);
            return new UploadResponse(path, null, String.valueOf(e));
        } finally {
            if (tmp != null) tmp.delete();
        }
    }

    // 按长边 maxSize 缩小，按 quality 存成 JPEG 临时文件
    private static File compress(String path, UploadImageHelper.UploadOptions options) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= options.maxSize) sample *= 2;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, decode);
        if (bm == null) throw new IOException("not an image: " + path);
        int longSide = Math.max(bm.getWidth(), bm.getHeight());
        if (longSide > options.maxSize) {
            float scale = options.maxSize / (float) longSide;
            bm = Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale), true);
        }
        File out = Paths.generateTmpPath(".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, options.quality, fos);
        } finally {
            fos.close();
        }
        return out;
    }
}
