package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 车友圈帖子的回复 */
public class Answer implements Serializable {
    @Expose public String id;
    @Expose public UserInfo userInfo;
    @Expose public UserInfo toUserInfo;
    @Expose public String content;
    @Expose public long createtime;
    @Expose public String street;
}
