/*
 * A car-club post with its author, text, answer, media, praise state and nested answers.
 * TopicMessage stores whole Question objects through Java serialization, so this class and every
 * type it holds must stay Serializable.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 车友圈帖子（提问） */
public class Question implements Serializable {
    /**
     * The only status value treated as normal; isStatusNormal compares against it alone, so every
     * other code reads as hidden or deleted.
     */
    public static final int STATUS_NORMAL = 0;

    @Expose public String id;
    @Expose public UserInfo userInfo;
    @Expose public String toUserName;
    @Expose public String content;
    @Expose public String answercontent;
    @Expose public String createtime;
    @Expose public String street;
    @Expose public int count;
    @Expose public int isPraise;
    @Expose public int praiseCount;
    @Expose public int is_public;
    @Expose public int status;
    @Expose public ArrayList<ImageInfoModel> pic;
    @Expose public AudioInfo audio;
    @Expose public VideoInfo video;
    @Expose public ArrayList<Answer> answer;

    /** 正常状态的帖子（非屏蔽/删除） */
    public boolean isStatusNormal() {
        return status == STATUS_NORMAL;
    }
}
