/*
 * Private message to send under cmd 3. Its reply is MsgMessageRsp and pushes use MsgMessageRcv,
 * all sharing CMD.
 */
package com.obrinex.lib_eco_im.core.protocol.message;

import com.obrinex.lib_eco_im.core.protocol.MsgBaseReq;

/** 私聊消息发送. */
public class MsgMessageReq extends MsgBaseReq {
    public static final int CMD = 3;
    public int targetId;
    public String content;

    public MsgMessageReq(int targetId, String content) {
        super(CMD);
        this.targetId = targetId;
        this.content = content;
    }
}
