/*
 * A page of bullet comments for one topic, together with its praise total.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/** 话题弹幕: 点赞总数和一页弹幕 */
public class TopicDanmakuModel {
    @Expose public int count;
    @Expose public ArrayList<DanmakuModel> danmaku_list;

    public static class DanmakuModel {
        @Expose public String id;
        @Expose public String avatar;
        @Expose public String userName;
        @Expose public String content;
        /** 1 点赞 2 打赏 3 大额打赏（500分及以上） */
        @Expose public int type;
        /** 打赏金额（分） */
        @Expose public int amount;
        /** 自己刚发的，立即显示（本地用） */
        public boolean showImmediate;
    }
}
