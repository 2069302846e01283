/*
 * Streams a response body into a temporary file next to the target and then renames it into place,
 * so a partial download never sits at the target path.
 */
package com.obrinex.lib_eco_im.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 下载 url 到 downloadPath, 成功时 getParsedData() 与 getFile() 均为该文件. */
public class IMHttpDownloadRequest extends IMHttpRequest {
    private final File mFile;

    public IMHttpDownloadRequest(String url, String downloadPath) {
        super(url);
        mFile = new File(downloadPath);
    }

    @Override
    IMHttpResult readResult(InputStream in) throws IOException {
        File parent = mFile.getParentFile();
        if (parent != null) {
            // Creates missing parent folders; if that fails, the error shows up when the stream is
            // opened.
            parent.mkdirs();
        }
        File tmp = new File(mFile.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(mFile)) {
            tmp.delete();
            // A failed rename removes the temporary file and reports error code 103 with the
            // target file.
            return IMHttpResult.newErrorResult(mUrl, mFile, 103);
        }
        return IMHttpResult.newSuccess(mUrl, mFile, mFile);
    }
}
