/*
 * Private-message push under cmd 3. It exposes its sender, target, id and content through IMsgUi,
 * the same way MsgRoomMessageRcv does.
 */
package com.obrinex.lib_eco_im.core.protocol.message;

import com.obrinex.lib_eco_im.core.protocol.IMsgUi;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRcv;

/** 收到的私聊消息. */
public class MsgMessageRcv extends MsgBaseRcv implements IMsgUi {
    public long messageId;
    public int senderId;
    public int targetId;
    public String content;

    /**
     * The no-argument constructor lets Gson build this from a decoded frame with cmd and ioType
     * preset.
     */
    public MsgMessageRcv() {
        super(MsgMessageReq.CMD);
    }

    @Override public String getContent() { return content; }

    @Override public int getTargetId() { return targetId; }

    @Override public int getSenderId() { return senderId; }

    @Override public long getMessageId() { return messageId; }

    @Override
    public String toString() {
        return "MsgMessageRcv{messageId=" + messageId + ", senderId=" + senderId
                + ", targetId=" + targetId + ", content=" + content + "}";
    }
}
