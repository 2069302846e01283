package com.fm1031.app.util.upload;

/** 上传结果：成功时 getResult() 是服务器给的结果（图片为 ImageInfoModel，语音为文件的 key），失败时有错误说明 */
public class UploadResponse {

    private final String mPath;
    private final Object mResult;
    private final String mError;

    UploadResponse(String path, Object result, String error) {
        mPath = path;
        mResult = result;
        mError = error;
    }

    public boolean isSuccess() {
        return mError == null;
    }

    public Object getResult() {
        return mResult;
    }

    public String getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "UploadResponse{path=" + mPath + ", result=" + mResult + ", error=" + mError + "}";
    }
}
