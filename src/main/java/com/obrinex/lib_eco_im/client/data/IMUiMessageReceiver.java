package com.obrinex.lib_eco_im.client.data;

import com.obrinex.lib_eco_im.model.IMUiMessage;

/** 打开的会话收到新消息 (socket 线程). 返回 true 则消息按已读保存. */
public interface IMUiMessageReceiver {
    boolean onUiMessageReceived(IMUiMessage message);
}
