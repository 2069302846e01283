/*
 * Another user's profile, extending UserInfo with a city, audio, background images, an album and
 * follow state; only is_follow == 1 reads as followed, and setFollowed writes 1 or 0.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/** 他人的详细资料 */
public class FriendDetail extends UserInfo {
    @Expose public String cityName;
    @Expose public AudioInfo audio;
    /** 背景图 */
    @Expose public ArrayList<ImageInfoModel> background;
    /** 相册 */
    @Expose public ArrayList<ImageInfoModel> pic;
    /** 1 已关注 */
    @Expose public int is_follow;

    public boolean isFollowed() {
        return is_follow == 1;
    }

    public void setFollowed(boolean followed) {
        is_follow = followed ? 1 : 0;
    }
}
