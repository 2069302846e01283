package com.fm1031.app.util.upload;

import com.fm1031.app.model.ImageInfoModel;

/** 上传图片：先按 UploadOptions 压缩，再传到媒体服务器，成功时结果是 ImageInfoModel */
public class UploadImageHelper {

    /** 图片用途，随图片一起告诉服务器 */
    public enum Type {
        AVATAR, CAR_PIC, INTERACT
    }

    public static class UploadOptions {
        /** JPEG 压缩质量，100 为原图质量 */
        public int quality = 75;
        /** 长边最大像素 */
        public int maxSize = 720;
    }

    /** 多张图片都结束后回调：成功的图片和失败的路径 */
    public interface UploadArrayListener {
        void onUploadComplete(ImageInfoModel[] uploadSuccList, String[] uploadErrors);
    }

    public static void upload(String path, Type type, UploadListener listener) {
        new ImageUploader(null).upload(path, type, listener, null);
    }

    public static void upload(String path, Type type, UploadListener listener, UploadOptions options) {
        new ImageUploader(null).upload(path, type, listener, options);
    }

    public static void uploadArray(String[] paths, Type type, UploadArrayListener listener) {
        new ImageUploader(null).uploadArray(paths, type, listener);
    }
}
