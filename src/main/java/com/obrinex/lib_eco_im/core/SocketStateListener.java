package com.obrinex.lib_eco_im.core;

/** 状态为 SocketManager.STATE_*, err 为 SocketManager.ERR_NONE 或 DISCONNECT_*. */
public interface SocketStateListener {
    void onSocketStateChanged(int newState, int oldState, int err);
}
