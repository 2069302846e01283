/*
 * Share content from the server, plus a locally set ShareHelper.ShareType. The type field has no
 * @Expose, so it is left out whenever Gson honours only exposed fields.
 */
package com.fm1031.app.model;

import com.fm1031.app.util.ShareHelper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 分享内容 */
public class ShareModel implements Serializable {
    @Expose public String title;
    @Expose public String content;
    @Expose public String imgUrl;
    @Expose public String url;
    public ShareHelper.ShareType type;

    /**
     * Prints all five fields, including the local type.
     */
    @Override
    public String toString() {
        return "ShareModel{title='" + title + "', content='" + content + "', imgUrl='" + imgUrl
                + "', url='" + url + "', type=" + type + '}';
    }
}
