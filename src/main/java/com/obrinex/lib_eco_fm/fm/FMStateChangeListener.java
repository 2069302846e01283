package com.obrinex.lib_eco_fm.fm;

/**
 * 播放状态变化: 0 初始, 2 已初始化, 3 已设置地址, 4 准备中, 5 播放中, 6 暂停
 */
public interface FMStateChangeListener {
    void onPlayStateChanged(int oldState, int newState);
}
