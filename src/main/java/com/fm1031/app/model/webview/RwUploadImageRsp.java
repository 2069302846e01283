package com.fm1031.app.model.webview;

import com.fm1031.app.model.ImageInfoModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 网页上传图片的结果 */
public class RwUploadImageRsp implements Serializable {
    @Expose public String userId;
    @Expose public String token;
    @Expose public String extra;
    @Expose public ImageInfoModel pic;
}
