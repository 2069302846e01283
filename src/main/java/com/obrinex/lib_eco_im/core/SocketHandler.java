/*
 * Connects MINA session events to SocketManager. Decoded messages go to dispatchMsg, and a closed
 * session is reported as STATE_NOT_CONNECTED with a reason picked from two flags.
 */
package com.obrinex.lib_eco_im.core;

import com.obrinex.lib_eco_im.core.protocol.MsgBase;
import com.obrinex.lib_eco_im.util.Log;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/** mina 事件: 收到的报文交给 SocketManager 分发, 断开时上报原因. */
class SocketHandler extends IoHandlerAdapter {
    private final SocketManager mManager;
    /**
     * Volatile so a flag set on one thread is seen by sessionClosed on another.
     */
    private volatile boolean mRequestDisconnect;
    private volatile boolean mCaughtException;

    SocketHandler(SocketManager manager) {
        mManager = manager;
    }

    void notifyRequestDisconnect() {
        mRequestDisconnect = true;
    }

    @Override
    public void sessionOpened(IoSession session) {
        // Reset per connection so a reason from an earlier session is not reported for this one.
        mRequestDisconnect = false;
        mCaughtException = false;
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        mManager.dispatchMsg((MsgBase) message);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        Log.e("socket, exception caught", cause);
        mCaughtException = true;
        session.close(true);
    }

    @Override
    public void sessionClosed(IoSession session) {
        // A requested disconnect wins over a caught exception; with neither flag set, the reason
        // is DISCONNECT_UNKNOWN.
        int err = mRequestDisconnect ? SocketManager.DISCONNECT_ON_REQUEST
                : mCaughtException ? SocketManager.DISCONNECT_CAUGHT_EXCEPTION
                : SocketManager.DISCONNECT_UNKNOWN;
        mManager.stateChange(SocketManager.STATE_NOT_CONNECTED, err);
    }
}
