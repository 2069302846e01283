/*
 * One reply under a topic post: its author, an optional target user, text, a long timestamp and a
 * city code. ReplyToModel reads id and userInfo from it to aim a follow-up reply.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 话题帖子的回复 */
public class ReplyShellModel implements Serializable {
    @Expose public String id;
    @Expose public UserInfo userInfo;
    /** 被回复的人，为null表示直接回复帖子 */
    @Expose public UserInfo toUserInfo;
    @Expose public String content;
    @Expose public long createtime;
    @Expose public String cityCode;
}
