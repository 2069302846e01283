/*
 * Full state of one topic: host details and photos, the hosts who can be rewarded, content, favour
 * state, votes and the first page of posts. The helper methods turn these into display values,
 * building image URLs through ImageInfoModel.convert2url and a list of CompereModel pages for the
 * live screen.
 */
package com.fm1031.app.model;

import com.fm1031.app.activity.live.CompereModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 话题详情: 主播、内容、投票、点赞和第一页帖子 */
public class TopicAllModel implements Serializable {
    @Expose public String topicId;
    /** 节目id */
    @Expose public String pid;
    @Expose public int is_live;
    @Expose public String content;
    @Expose public long createtime;
    @Expose public int view;
    @Expose public ArrayList<ImageInfoModel> pic;
    @Expose public UserInfo emceeUserInfo;
    @Expose public String emceeConstellation;
    @Expose public String emceeContent;
    /** 主播照片 */
    @Expose public ArrayList<ImageInfoModel> emceePic;
    /** 可打赏的主播 */
    @Expose public ArrayList<EmceeAllModel> emcee;
    @Expose public int favor;
    @Expose public int is_favor;
    @Expose public String vote_user_num;
    @Expose public ArrayList<TopicNoteDetail> vote;
    @Expose public ArrayList<TopicPostItemModel> post;

    /**
     * Only is_favor == 1 counts; any other value, 2 included, reads as not favoured.
     */
    public boolean isFavored() {
        return is_favor == 1;
    }

    /**
     * Returns an empty list when emceePic is null.
     */
    public List<String> getEmceePicList() {
        return ImageInfoModel.convert2urls(emceePic);
    }

    /** 主播大图: 第一张主播照片，没有时用头像 */
    public String getEmceeBigPic() {
        if (emceePic != null && emceePic.size() > 0) {
            return emceePic.get(0).convert2url();
        }
        return emceeUserInfo == null ? null : emceeUserInfo.getAvatarUrl();
    }

    /** 直播页: 第一页是节目和它的全部主播 (emceeNames)，其后是在播主播本人 */
    public List<CompereModel> getComperes() {
        // With no emceeUserInfo the list is empty; otherwise it always has two entries. The first
        // entry lists every name from emcee, for example [A, B], or falls back to the single
        // emceeUserInfo name when emcee is null or empty.
        List<CompereModel> list = new ArrayList<CompereModel>();
        if (emceeUserInfo != null) {
            CompereModel all = new CompereModel().obtain(this);
            all.emceeNames = new ArrayList<String>();
            if (emcee != null) {
                for (EmceeAllModel e : emcee) {
                    all.emceeNames.add(e.emceeName);
                }
            }
            if (all.emceeNames.isEmpty()) {
                all.emceeNames.add(emceeUserInfo.userName);
            }
            list.add(all);
            list.add(new CompereModel().obtain(this));
        }
        return list;
    }
}
