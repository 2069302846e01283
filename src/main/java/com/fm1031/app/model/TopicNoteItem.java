package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 投票选项 */
public class TopicNoteItem implements Serializable {
    @Expose public String optionId;
    /** 选项文字 */
    @Expose public String data;
    /** 票数 */
    @Expose public int num;
}
