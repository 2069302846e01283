package com.fm1031.app.event;

/** 主播信息（点赞等）已更新 */
public class EmceeUpdateEvent {
    public final boolean updated;

    public EmceeUpdateEvent(boolean updated) {
        this.updated = updated;
    }
}
