/*
 * One comment on a complaint as Gson reads it: the author's UserInfo, the reply target's id,
 * UserInfo and quoted content, plus time, street, cityCode, status and text. Every field carries
 * Expose, so a Gson that honours that annotation maps them all.
 */
package com.fm1031.app.activity.focus.model;

import com.fm1031.app.model.UserInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ComplaintCommentModel implements Serializable {
    @Expose
    public String id;
    @Expose
    public UserInfo userInfo;
    @Expose
    public String toId;
    @Expose
    public UserInfo toUserInfo;
    @Expose
    public String toContent;
    @Expose
    public String createtime;
    @Expose
    public String street;
    @Expose
    public String cityCode;
    @Expose
    public int status;
    @Expose
    public String content;

    /**
     * Leaves out userInfo, toId, toUserInfo and cityCode. The createtime field is printed under
     * the label createTime.
     */
    @Override
    public String toString() {
        return "ComplaintCommentModel{" +
                "id='" + id + '\'' +
                ", toContent='" + toContent + '\'' +
                ", createTime='" + createtime + '\'' +
                ", street='" + street + '\'' +
                ", status=" + status +
                ", content='" + content + '\'' +
                '}';
    }
}
