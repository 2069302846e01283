/*
 * Callback type that MsgDispatcher calls for every message it dispatches.
 */
package com.obrinex.lib_eco_im.core;

import com.obrinex.lib_eco_im.core.protocol.MsgBase;

/** 在 socket 线程上收到报文. */
public interface MsgReceiver {
    void onMsgReceived(MsgBase msg);
}
