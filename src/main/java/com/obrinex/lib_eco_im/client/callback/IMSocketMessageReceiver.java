/*
 * Handler contract for server push messages, each passed as a MsgBaseRcv.
 */
package com.obrinex.lib_eco_im.client.callback;

import com.obrinex.lib_eco_im.core.protocol.MsgBaseRcv;

/** 在 socket 线程上收到服务器推送. */
public interface IMSocketMessageReceiver {
    void onSocketMessageReceived(MsgBaseRcv msg);
}
