package com.obrinex.lib_eco_im.client.callback;

import com.obrinex.lib_eco_im.core.protocol.MsgBaseRsp;

/** 发送结果. 错误码: 101 服务器未分配消息 id, 102 未连接, 103 连接中断, 105 聊天室拒绝. */
public interface IMSendMessageCallback {
    void onResult(MsgBaseRsp msg);

    void onFail(int errCode);
}
