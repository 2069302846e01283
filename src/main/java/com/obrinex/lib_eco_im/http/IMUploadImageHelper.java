/*
 * Uploads image files to the media server off the caller's thread. Each file runs through verify,
 * optional compression and an asynchronous upload request, in that order, and every outcome,
 * success or failure, reaches the caller through the file's IMUploadImageUtils.Info callback. A
 * failing step reports its own error and returns false, so uploadSync just stops. For arrays, one
 * pool task uploads the files one after another, and all results go to a shared MultiListener
 * built from the paths and the UploadArrayListener.
 */
package com.obrinex.lib_eco_im.http;

import com.obrinex.lib_eco_im.constant.Api;
import com.obrinex.lib_eco_im.model.IMHttpImageInfo;
import com.obrinex.lib_eco_im.util.IMStringUtils;
import com.obrinex.lib_eco_im.util.LocalNetUtils;
import com.obrinex.lib_eco_im.util.LocalThreadManager;

import java.io.File;

public class IMUploadImageHelper
{
    static final String TAG = IMUploadImageHelper.class.getSimpleName();
    private IMUploadImageHelper() {}

    /**
     * upload file
     * @param filePath upload file path
     * @param callback complete callback, include error complete, ensure not null
     */
    public static void upload(String filePath, IMHttpCallback callback)
    {
        upload(filePath, callback, null);
    }

    /**
     * upload file with configurable options
     * @param filePath upload file path
     * @param callback complete callback, include error complete, ensure not null
     * @param options configurations of uploading process, null for default config
     */
    public static void upload(String filePath, IMHttpCallback callback, final UploadOptions options)
    {
        final IMUploadImageUtils.Info info = new IMUploadImageUtils.Info(filePath, callback, options);
        LocalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                uploadSync(info);
            }
        });
    }

    public static void uploadArray(String[] filePaths, UploadArrayListener listener)
    {
        uploadArray(filePaths, listener, null);
    }

    public static void uploadArray(final String[] filePaths, UploadArrayListener listener, final UploadOptions options)
    {
        // A null or empty array completes at once on the caller's thread, with both result arrays
        // null.
        if (filePaths == null || filePaths.length == 0)
        {
            if (listener != null)
            {
                listener.onUploadComplete(null, null);
            }
            return;
        }

        final IMUploadImageUtils.MultiListener ml = new IMUploadImageUtils.MultiListener(filePaths, listener);

        LocalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Files run in order on this one pool thread; each file's verify and compress
                // steps finish before the next file starts, while the network uploads themselves
                // are asynchronous and may overlap.
                for (String imgPath : filePaths)
                {
                    IMUploadImageUtils.Info info = new IMUploadImageUtils.Info(imgPath, ml, options);
                    uploadSync(info);
                }
            }
        });
    }

    private static void uploadSync(IMUploadImageUtils.Info info)
    {
        if (!verify(info))
        {
            return;
        }

        if (!compress(info))
        {
            return;
        }

        upload2server(info);
    }

    /**
     * check file exist, compress path, network state, final result will be callback
     */
    private static boolean verify(IMUploadImageUtils.Info info)
    {
        boolean isValid = true;
        File file = null;
        // file is assigned only when the path is non-empty, so the 106 result is built without a
        // file while the 107 and 102 results carry it.
        if (IMStringUtils.isEmpty(info.path) || !(file = new File(info.path)).exists())
        {
            isValid = false;
        }

        // Order of checks: a missing file gives 106, then a null compressPath gives 107 even when
        // compression is off, then no network gives 102; only the first failure is reported.
        if (!isValid)
        {
            IMHttpResult result = IMHttpResult.newError(Api.Media.IMAGE_UPLOAD, 106);
            info.callback(result);
        }
        else if (info.options.compressPath == null)
        {
            IMHttpResult result = IMHttpResult.newErrorResult(Api.Media.IMAGE_UPLOAD, file, 107);
            info.callback(result);
            isValid = false;
        }
        else if (!LocalNetUtils.isNetAvailable())
        {
            IMHttpResult result = IMHttpResult.newErrorResult(Api.Media.IMAGE_UPLOAD, file, 102);
            info.callback(result);
            isValid = false;
        }

        return isValid;
    }

    /**
     * compress file by given options, failure will be directly callback,
     * the compressed file path will be save to info temporarily.
     */
    private static boolean compress(IMUploadImageUtils.Info info)
    {
        if (!info.options.compress)
        {
            // the original is sent as it is and must not be deleted after the upload
            info.options.compressDelete = false;
            info.tmpFile = new File(info.path);
            return true;
        }

        // Limits the image by maxSize (720 by default), applies auto-rotation and saves it under
        // compressPath at the given quality (75 by default); a null result is reported as 107
        // against the original path.
        File zipFile = new BitmapProcessor(info.path).setMaxSize(info.options.maxSize).setAutoRotate().
                process().save2file(info.options.compressPath, info.options.quality);
        // tmpFile is set even when null, but the false return keeps upload2server from reading it.
        info.tmpFile = zipFile;

        boolean isValid = true;
        if (zipFile == null)
        {
            IMHttpResult result = IMHttpResult.newErrorResult(Api.Media.IMAGE_UPLOAD,
                    new File(info.path), 107);
            info.callback(result);
            isValid = false;
        }

        return isValid;
    }

    /**
     * upload to server asynchronously, the callback will be delivered
     */
    private static void upload2server(final IMUploadImageUtils.Info info)
    {
        // Uploads tmpFile, which is either the compressed copy or, with compression off, the
        // original file.
        IMUploadRequest uploadRequest = new IMUploadRequest(IMUploadRequest.Type.IMAGE, info.tmpFile);
        uploadRequest.requestAsync(new IMHttpCallback() {
            @Override
            public void onRequestComplete(IMHttpResult result) {
                info.callback(result);
            }
        });
    }

    /**
     * Per-upload settings; compressPath has no default and must be set, because verify fails with
     * 107 while it is null.
     */
    public static class UploadOptions
    {
        public boolean compressDelete = true;
        public String  compressPath = null;
        public boolean compress = true;
        public int     maxSize = 720;
        public int     quality = 75;
        public int     orientation = 0;
        String  tag;

        public UploadOptions()
        {
            compress = true;
            compressPath = null;
            maxSize = 720;
            quality = 75;
            orientation = 0;
        }

        /**
         * Builds a fresh options object from this one's flags and sizes.
         */
        UploadOptions getCopy()
        {
            UploadOptions copy = new UploadOptions();
            copy.compressDelete = compressDelete;
            copy.compress = compress;
            copy.maxSize = maxSize;
            copy.quality = quality;
            copy.orientation = orientation;
            return copy;
        }
    }

    public interface UploadArrayListener
    {
        /**
         * Both arrays are null when the input array was null or empty.
         */
        void onUploadComplete(IMHttpImageInfo[] images, String[] uploadFail);
    }
}
