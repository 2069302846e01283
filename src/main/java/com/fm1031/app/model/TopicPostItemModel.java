/*
 * A post under a topic, with its author, media, replies and the users who praised it; replies and
 * praisers are held in LinkedLists.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/** 话题下的帖子 */
public class TopicPostItemModel implements Serializable {
    @Expose public String id;
    @Expose public UserInfo userInfo;
    @Expose public String toUserName;
    @Expose public String content;
    @Expose public String createtime;
    @Expose public String cityCode;
    @Expose public String street;
    @Expose public int count;
    @Expose public int isPraise;
    @Expose public int praise_count;
    @Expose public String isFriend;
    @Expose public ArrayList<ImageInfoModel> pic;
    @Expose public AudioInfo audio;
    @Expose public VideoInfo video;
    @Expose public LinkedList<ReplyShellModel> reply;
    /** 点赞的人 */
    @Expose public LinkedList<UserInfo> praise;

    /**
     * Any positive isPraise reads as praised.
     */
    public boolean isPraised() {
        return isPraise > 0;
    }

    /**
     * Changes only the flag; praise_count and the praise list are left for the caller to update.
     */
    public void setPraised(boolean praised) {
        isPraise = praised ? 1 : 0;
    }
}
