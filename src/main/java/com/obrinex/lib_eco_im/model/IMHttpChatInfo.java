package com.obrinex.lib_eco_im.model;

/** 服务器会话列表一项. icon 为媒体 id, time 为最后消息时间. */
public class IMHttpChatInfo {
    public int type;
    public int targetUserId;
    public String title;
    public String messageContent;
    public String icon;
    public long time;
    public long messageId;
}
