/*
 * An interaction notice, parsed from the server and kept by ORMLite in the topic_message table
 * keyed on the server id; userId is not exposed to Gson and is filled in before the notice is
 * stored.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 帖子互动消息（有人回复 / 点赞），本地按用户存库 */
@DatabaseTable(tableName = "topic_message")
public class TopicMessage {
    /**
     * Primary key taken straight from the server id, so a message with the same id maps to the
     * same row.
     */
    @Expose @DatabaseField(id = true) public long id;
    /** 所属用户，入库时填写 */
    @DatabaseField(index = true) public int userId;
    @Expose @DatabaseField public int type;
    @Expose @DatabaseField public String questionId;
    /** 节目消息所属节目，从服务器取回时填写 */
    @Expose @DatabaseField public String programId;
    @Expose @DatabaseField public long createTime;
    /**
     * Stored as one column through Java serialization, so Question and every object it holds must
     * remain Serializable; toString leaves this field out.
     */
    @Expose @DatabaseField(dataType = DataType.SERIALIZABLE) public Question question;

    public Question getQuestionModel() {
        return question;
    }

    @Override
    public String toString() {
        return "TopicMessage{id=" + id + ", userId=" + userId + ", type=" + type + ", questionId='"
                + questionId + "', programId='" + programId + "', createTime=" + createTime + '}';
    }
}
