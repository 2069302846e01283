/*
 * Listener for play error codes, which FM delivers on the main thread.
 */
package com.obrinex.lib_eco_fm.fm;

/**
 * 播放错误,错误码见 FM.handleErrorWithToast
 */
public interface FMPlayErrorListener {
    void onPlayError(int errCode);
}
