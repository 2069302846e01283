/*
 * Listener for buffering percentages, which FM delivers on the main thread.
 */
package com.obrinex.lib_eco_fm.fm;

/**
 * 缓冲进度(百分比),缓冲结束时报 100
 */
public interface FMBufferingUpdateListener {
    void onPlayBufferingUpdate(int value);
}
