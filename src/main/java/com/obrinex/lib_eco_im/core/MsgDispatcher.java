/*
 * Hands each decoded message to every registered receiver, in registration order, on the calling
 * thread.
 */
package com.obrinex.lib_eco_im.core;

import com.obrinex.lib_eco_im.core.protocol.MsgBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 把收到的报文交给所有注册的 MsgReceiver. */
class MsgDispatcher {
    /**
     * Copy-on-write lets receivers register or unregister while a dispatch is iterating its
     * snapshot.
     */
    private final List<MsgReceiver> mReceivers = new CopyOnWriteArrayList<>();

    void registerReceiver(MsgReceiver r) {
        mReceivers.add(r);
    }

    void unregisterReceiver(MsgReceiver r) {
        mReceivers.remove(r);
    }

    void dispatch(MsgBase msg) {
        for (MsgReceiver r : mReceivers) {
            r.onMsgReceived(msg);
        }
    }
}
