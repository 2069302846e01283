package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 话题中的一项投票 */
public class TopicNoteDetail implements Serializable {
    @Expose public String voteId;
    @Expose public String title;
    /** 总票数 */
    @Expose public int total;
    /** 1 已投过 */
    @Expose public int is_vote;
    /** 我投的选项 */
    @Expose public String vote_option;
    @Expose public ArrayList<TopicNoteItem> option;
}
