/*
 * Content of a finished rich-text upload; bind turns it into the reply sent back to the web page.
 */
package com.fm1031.app.model.webview;

import com.fm1031.app.activity.common.RichInputUploadActivity;
import com.fm1031.app.model.AudioInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.VideoUploadInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 富文本编辑器上传完成后回传给网页的内容 */
public class RWEditerlRsp implements Serializable {
    @Expose public String content;
    @Expose public String street;
    @Expose public ImageInfoModel[] pic;
    @Expose public AudioInfo audio;
    @Expose public VideoUploadInfo video;

    /**
     * A null result gives an object with every field null.
     */
    public static RWEditerlRsp bind(RichInputUploadActivity.UploadResult result) {
        RWEditerlRsp rsp = new RWEditerlRsp();
        if (result == null) {
            return rsp;
        }
        rsp.content = result.text;
        rsp.street = result.address;
        // An empty image array is left as null rather than sent as an empty array.
        if (result.images != null && result.images.length > 0) {
            rsp.pic = result.images;
        }
        // Audio needs both a key and a positive length; the length is passed as text, so 15
        // becomes "15".
        if (result.voiceLength > 0 && result.voiceKey != null) {
            rsp.audio = new AudioInfo(result.voiceKey, "" + result.voiceLength);
        }
        // Video needs both keys and a non-zero length.
        if (result.videoKey != null && result.videoThumbKey != null && result.videoLength != 0) {
            rsp.video = new VideoUploadInfo(result.videoKey, result.videoThumbKey, result.videoLength);
        }
        return rsp;
    }
}
