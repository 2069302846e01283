/*
 * One system message; id and createtime are longs, and data is a free-form string map whose keys
 * depend on the message.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;

/** 系统消息 */
public class SystemNotice implements Serializable {
    @Expose public long id;
    @Expose public int type;
    @Expose public String title;
    @Expose public String content;
    @Expose public long createtime;
    /** 附加数据，如投诉进度消息的投诉 id */
    @Expose public HashMap<String, String> data;
}
