/*
 * Gson-mapped model of one owner review in a series' reputation list, with its score, photos,
 * likers and replies; it is Serializable so it can be put into an Intent or Bundle.
 */
package com.fm1031.app.activity.reputation.model;

import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.UserInfo;
import com.google.gson.annotations.Expose;
import com.obrinex.lib_eco_im.util.IMTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;

/** 车型口碑点评 */
public class ReputationComment implements Serializable {
    @Expose public String id;
    @Expose public UserInfo userInfo;
    /** 评分 */
    @Expose public float score;
    @Expose public String content;
    @Expose public ArrayList<ImageInfoModel> pic;
    @Expose public String street;
    @Expose public long createtime;
    /** 1 我已点赞 */
    @Expose public int is_praise;
    @Expose public ArrayList<UserInfo> praise_user;
    @Expose public ArrayList<ReputationReply> comments;

    public boolean isPraised() {
        return is_praise == 1;
    }

    /**
     * Writes 1 or 0, matching the rule isPraised reads, where 1 means liked.
     */
    public void setPraised(boolean praised) {
        is_praise = praised ? 1 : 0;
    }

    /**
     * createtime is in seconds; multiplying by 1000L gives milliseconds as a long.
     */
    public String getDisplayTime() {
        return IMTimeUtils.getDisplayTime(createtime * 1000L);
    }
}
