/*
 * ORMLite columns shared by the message tables, which subclasses pick with @DatabaseTable; rows
 * are keyed by messageId, so two rows in one table cannot share an id.
 */
package com.obrinex.lib_eco_im.model;

import com.j256.ormlite.field.DatabaseField;

/** 私聊与聊天室消息表共有的列. messageId 为服务器消息 id, 作主键. */
public class IMDBMessageModel {
    @DatabaseField(id = true)
    public long messageId;
    @DatabaseField
    public int userId;
    @DatabaseField
    public int targetId;
    @DatabaseField
    public int senderId;
    @DatabaseField
    public int chatType;
    @DatabaseField
    public int msgType;
    @DatabaseField
    public int msgStatus;
    @DatabaseField
    public long msgTime;
    @DatabaseField
    public int voiceLen;
    @DatabaseField
    public long updateTime;
    @DatabaseField
    public String key;
}
