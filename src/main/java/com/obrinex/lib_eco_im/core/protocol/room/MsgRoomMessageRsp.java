/*
 * Reply to MsgRoomMessageReq, bound from RESPONSE frames with cmd 39 and matched by seq.
 */
package com.obrinex.lib_eco_im.core.protocol.room;

import com.obrinex.lib_eco_im.core.protocol.MsgBaseRsp;

/** 聊天室消息应答: messageId 0 且 result 1 表示被房间拒绝. */
public class MsgRoomMessageRsp extends MsgBaseRsp {
    public long messageId;

    public MsgRoomMessageRsp() {
        super(MsgRoomMessageReq.CMD);
    }
}
