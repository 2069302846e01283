/*
 * Turns a UI message into a row for the room message table. It copies the ids, the time and the
 * voice length, stores the type and status enums as their int values, and keeps the content key.
 */
package com.obrinex.lib_eco_im.model;

import com.obrinex.lib_eco_im.client.IM;
import com.j256.ormlite.table.DatabaseTable;

/** 聊天室消息, targetId 为房间 id. */
@DatabaseTable(tableName = "eco_im_room_message")
public class IMDBRoomMessageModel extends IMDBMessageModel {

    /**
     * Reads the current user from the IM singleton, so a user must be set before this is called.
     * updateTime records when the conversion happened, not when the message was sent.
     */
    public static IMDBRoomMessageModel obtain(IMUiMessage msg) {
        IMDBRoomMessageModel dbModel = new IMDBRoomMessageModel();
        dbModel.messageId = msg.getMessageId();
        dbModel.userId = IM.getInstance().getUser().getId();
        dbModel.targetId = msg.getTargetId();
        dbModel.senderId = msg.getSenderId();
        dbModel.chatType = msg.getConversationType().getValue();
        dbModel.msgType = msg.getMessageType().getValue();
        dbModel.msgStatus = msg.getStatus().getValue();
        dbModel.msgTime = msg.getTime();
        dbModel.voiceLen = msg.getVoiceLength();
        dbModel.updateTime = System.currentTimeMillis();
        // Only the content key is stored, not the whole JSON, so the kind of content is known from
        // msgType alone.
        dbModel.key = msg.getContent().key;
        return dbModel;
    }
}
