/*
 * The signed-in user's editable profile; the copy constructor gives a separate object that can be
 * edited on its own.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 当前用户的可编辑资料 */
public class UserDetailInfo implements Serializable {
    @Expose public String userName;
    @Expose public String avatar;
    @Expose public String mobile;
    @Expose public String sex;
    @Expose public String signature;
    @Expose public String level;
    @Expose public int score;
    @Expose public int coin;
    @Expose public int card_num;
    @Expose public int is_public;
    @Expose public int invisiable;
    @Expose public String series;
    @Expose public String seriesName;
    @Expose public AudioInfo audio;
    @Expose public ArrayList<ImageInfoModel> carPic;

    public UserDetailInfo() {
    }

    /**
     * o must be non-null. Strings and ints are copied as values, audio becomes a new AudioInfo
     * built from o.audio, and carPic becomes a new list holding the same ImageInfoModel objects.
     * Adding to or removing from the list therefore leaves o alone, but changing an image inside
     * it changes o's image too.
     */
    public UserDetailInfo(UserDetailInfo o) {
        userName = o.userName;
        avatar = o.avatar;
        mobile = o.mobile;
        sex = o.sex;
        signature = o.signature;
        level = o.level;
        score = o.score;
        coin = o.coin;
        card_num = o.card_num;
        is_public = o.is_public;
        invisiable = o.invisiable;
        series = o.series;
        seriesName = o.seriesName;
        audio = o.audio == null ? null : new AudioInfo(o.audio);
        carPic = o.carPic == null ? null : new ArrayList<ImageInfoModel>(o.carPic);
    }
}
