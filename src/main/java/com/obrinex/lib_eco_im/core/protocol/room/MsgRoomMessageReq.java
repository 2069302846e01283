/*
 * Room message to send under cmd 39, naming the room by roomId; replies come back as
 * MsgRoomMessageRsp.
 */
package com.obrinex.lib_eco_im.core.protocol.room;

import com.obrinex.lib_eco_im.core.protocol.MsgBaseReq;

/** 聊天室消息发送, targetId 为房间 id. */
public class MsgRoomMessageReq extends MsgBaseReq {
    public static final int CMD = 39;
    public int roomId;
    public String content;

    public MsgRoomMessageReq(int roomId, String content) {
        super(CMD);
        this.roomId = roomId;
        this.content = content;
    }
}
