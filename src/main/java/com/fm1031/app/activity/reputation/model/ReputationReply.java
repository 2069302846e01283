package com.fm1031.app.activity.reputation.model;

import com.fm1031.app.model.UserInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 口碑点评下的回复 */
public class ReputationReply implements Serializable {
    @Expose public String id;
    @Expose public UserInfo userInfo;
    /** 被回复的人，为null表示直接回复点评 */
    @Expose public UserInfo toUserInfo;
    @Expose public String content;
    @Expose public long createtime;
    @Expose public String street;
}
