/*
 * Room-message push under cmd 39. It carries roomId rather than targetId, and getTargetId maps
 * that field so room code keys by room.
 */
package com.obrinex.lib_eco_im.core.protocol.room;

import com.obrinex.lib_eco_im.core.protocol.IMsgUi;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRcv;

/** 收到的聊天室消息, 目标为房间. */
public class MsgRoomMessageRcv extends MsgBaseRcv implements IMsgUi {
    public long messageId;
    public int senderId;
    public int roomId;
    public String content;

    public MsgRoomMessageRcv() {
        super(MsgRoomMessageReq.CMD);
    }

    @Override public String getContent() { return content; }

    /**
     * Returns the room id, which IMRoomMessageManager uses as the conversation target.
     */
    @Override public int getTargetId() { return roomId; }

    @Override public int getSenderId() { return senderId; }

    @Override public long getMessageId() { return messageId; }
}
