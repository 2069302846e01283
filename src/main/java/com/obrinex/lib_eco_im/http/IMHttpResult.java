/*
 * Immutable outcome of one request: the url, an error code, the parsed payload and, for uploads,
 * the file involved. The factories fix the shape. Error results never carry data, and newSuccess
 * always sets code 0, which is the only thing isSuccess() tests.
 */
package com.obrinex.lib_eco_im.http;

import java.io.File;

/**
 * 请求结果. 错误码: 0 成功, 102 无网络, 103 连接或 HTTP 状态错误, 104 应答无法解析,
 * 106 上传文件不存在, 107 图片压缩失败.
 */
public class IMHttpResult {
    private final String mUrl;
    private final int mErrorCode;
    private final Object mParsedData;
    private final File mFile;

    /**
     * Private, so results only come from the factories, which pair code 0 with data and non-zero
     * codes with null data.
     */
    private IMHttpResult(String url, int errorCode, Object parsedData, File file) {
        mUrl = url;
        mErrorCode = errorCode;
        mParsedData = parsedData;
        mFile = file;
    }

    public static IMHttpResult newError(String url, int errorCode) {
        return new IMHttpResult(url, errorCode, null, null);
    }

    /**
     * Keeps the file on failure so a batch listener can tell which file failed, as
     * IMUploadRequest.readResult uses it.
     */
    public static IMHttpResult newErrorResult(String url, File file, int errorCode) {
        return new IMHttpResult(url, errorCode, null, file);
    }

    /**
     * Package-private, so only request classes in this package can produce a success.
     */
    static IMHttpResult newSuccess(String url, Object parsedData, File file) {
        return new IMHttpResult(url, 0, parsedData, file);
    }

    public boolean isSuccess() {
        return mErrorCode == 0;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Object getParsedData() {
        return mParsedData;
    }

    /** 上传或下载涉及的文件. */
    public File getFile() {
        return mFile;
    }

    @Override
    public String toString() {
        // Meant for logging; data is printed through its own toString().
        return "IMHttpResult{url=" + mUrl + ", error=" + mErrorCode + ", data=" + mParsedData
                + ", file=" + mFile + "}";
    }
}
