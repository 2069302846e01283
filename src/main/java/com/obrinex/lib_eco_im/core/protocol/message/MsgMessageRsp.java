/*
 * Reply to MsgMessageReq, matched by seq and bound from RESPONSE frames with cmd 3.
 */
package com.obrinex.lib_eco_im.core.protocol.message;

import com.obrinex.lib_eco_im.core.protocol.MsgBaseRsp;

/** 私聊消息发送应答, messageId 为服务器分配的消息 id, 0 表示失败. */
public class MsgMessageRsp extends MsgBaseRsp {
    public long messageId;

    public MsgMessageRsp() {
        super(MsgMessageReq.CMD);
    }
}
