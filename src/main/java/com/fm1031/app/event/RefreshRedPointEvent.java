package com.fm1031.app.event;

/** 小红点需要刷新 */
public class RefreshRedPointEvent {
    public final boolean refresh;

    public RefreshRedPointEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
