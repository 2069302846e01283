/*
 * Bookkeeping for image uploads, per file and per batch. An Info is created for each path with its
 * own copy of the options and a distinct compress path in the app cache. When that file's upload
 * ends, Info.callback deletes the temporary file if asked, then reports either straight to a
 * single callback or to a MultiListener keyed by the original path. MultiListener counts finished
 * uploads. When the count reaches the number of paths, it calls the array listener once, with the
 * successful images in input order and the failed paths in completion order.
 */
package com.obrinex.lib_eco_im.http;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.model.IMHttpImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** IMUploadImageHelper 的内部数据. */
final class IMUploadImageUtils {
    private IMUploadImageUtils() {}

    /** 一个文件的上传过程: 原路径, 配置, 压缩后的临时文件. */
    static class Info {
        final String path;
        final IMUploadImageHelper.UploadOptions options;
        final IMHttpCallback callback;
        /**
         * Not set in this file; when it is non-null and compressDelete is on, callback() deletes
         * it before reporting.
         */
        File tmpFile;

        Info(String path, IMHttpCallback callback, IMUploadImageHelper.UploadOptions options) {
            this.path = path;
            this.callback = callback;
            // Copied rather than shared, so writing compressPath next does not change the caller's
            // options or another file's in the same batch; null falls back to default options. The
            // System.nanoTime() in the file name keeps the paths of files in one batch apart.
            this.options = options == null ? new IMUploadImageHelper.UploadOptions() : options.getCopy();
            // 每个文件压缩到各自的临时文件
            this.options.compressPath = new File(IM.getInstance().getApplication().getCacheDir(),
                    "im_upload_" + System.nanoTime() + ".jpg").getPath();
        }

        /**
         * The temporary file is removed before any listener runs. A MultiListener gets the
         * original path rather than the result's file, because the batch is keyed by the paths it
         * was given.
         */
        void callback(IMHttpResult result) {
            if (tmpFile != null && options.compressDelete) {
                tmpFile.delete();
            }
            if (callback instanceof MultiListener) {
                ((MultiListener) callback).onComplete(path, result);
            } else {
                callback.onRequestComplete(result);
            }
        }
    }

    /** 收集多文件上传的结果, 全部结束后按原顺序回调一次. */
    static class MultiListener implements IMHttpCallback {
        /**
         * Input paths in order; a path's position decides its slot in mImages and so its place in
         * the final array.
         */
        private final String[] mPaths;
        private final IMUploadImageHelper.UploadArrayListener mListener;
        private final IMHttpImageInfo[] mImages;
        /**
         * Failed paths in the order their uploads finished, not in input order.
         */
        private final List<String> mFails = new ArrayList<>();
        /**
         * Count of finished uploads, successful or not; it is only changed inside the synchronized
         * onComplete.
         */
        private int mDone;

        MultiListener(String[] paths, IMUploadImageHelper.UploadArrayListener listener) {
            mPaths = paths;
            mListener = listener;
            mImages = new IMHttpImageInfo[paths.length];
        }

        /**
         * Example: paths {a, b, a}. If b fails and both a's succeed, the first a fills slot 0. The
         * second a finds slot 0 taken and fills slot 2. The third completion then reports images
         * [a0, a2] and fails [b].
         */
        synchronized void onComplete(String path, IMHttpResult result) {
            if (result.isSuccess()) {
                for (int i = 0; i < mPaths.length; i++) {
                    if (mPaths[i].equals(path) && mImages[i] == null) {
                        // The cast relies on the request having parsed the answer into an
                        // IMHttpImageInfo, as IMUploadRequest.parse returns.
                        mImages[i] = (IMHttpImageInfo) result.getParsedData();
                        break;
                    }
                }
            } else {
                mFails.add(path);
            }
            // Fires once, on the completion that brings mDone up to the path count; a null
            // listener still counts completions but reports nothing.
            if (++mDone == mPaths.length && mListener != null) {
                // Null slots left by failed uploads are skipped, so the image array can be shorter
                // than the paths while keeping input order.
                List<IMHttpImageInfo> images = new ArrayList<>();
                for (IMHttpImageInfo info : mImages) {
                    if (info != null) {
                        images.add(info);
                    }
                }
                mListener.onUploadComplete(images.toArray(new IMHttpImageInfo[images.size()]),
                        mFails.toArray(new String[mFails.size()]));
            }
        }

        @Override
        public void onRequestComplete(IMHttpResult result) {
            // Takes the path from the result's file. A result without a file gives null, which
            // equals no path, so it fills no slot but still counts as done.
            File f = result.getFile();
            onComplete(f == null ? null : f.getPath(), result);
        }
    }
}
