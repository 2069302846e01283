/*
 * One programme in the list; three helpers turn its live flag, host names and header image into
 * display values.
 */
package com.fm1031.app.model;

import com.telbefen.app.image.NewImageHelper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 节目（话题入口） */
public class TopicModel implements Serializable {
    /** 节目id */
    @Expose public String id;
    /** 节目对应的话题id */
    @Expose public String topicId;
    @Expose public String name;
    @Expose public String introduce;
    /** 主播名，多个以逗号分隔 */
    @Expose public String emceeName;
    @Expose public String big_pic;
    @Expose public int view;
    @Expose public int post_count;
    @Expose public int is_live;
    /** 每天的开始、结束时间 "HH:mm" */
    @Expose public String start_time;
    @Expose public String end_time;

    /**
     * Any positive is_live counts as live, not just 1.
     */
    public boolean isLive() {
        return is_live > 0;
    }

    /**
     * Replaces each ASCII comma with 、, so "A,B" becomes "A、B"; a null name gives an empty string.
     */
    public String getEmceeStr() {
        return emceeName == null ? "" : emceeName.replace(",", "、");
    }

    /** 头图地址，没有头图时为空串 */
    public String getHeadPic() {
        return big_pic == null || big_pic.length() == 0 ? "" : NewImageHelper.getPicUrl(big_pic);
    }
}
