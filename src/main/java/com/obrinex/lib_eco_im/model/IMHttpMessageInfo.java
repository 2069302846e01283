package com.obrinex.lib_eco_im.model;

/** 服务器历史消息一条. content 为 IMHttpMsgContent 的 JSON, createtime 单位秒. */
public class IMHttpMessageInfo {
    public long messageId;
    public int userId;
    public String userName;
    public String avatar;
    public int gender;
    public String content;
    public long createtime;
}
