package com.fm1031.app.util;

/**
 * 各模块的小红点状态（内存中的单例），由 RedHintHelper 从服务器取得，各界面读取和清除。
 */
public class RedHint {

    private static final RedHint sInstance = new RedHint();

    public boolean isActivityShow;
    public boolean isMyGoodShow;
    public boolean isNoticeShow;
    public boolean isShakeGoodsShow;
    public boolean isUpdateShow;
    /** 帖子回复未读数 */
    public int postMsgNum;
    public int systemMessageCount;
    public int message;

    public static RedHint getInstance() {
        return sInstance;
    }
}
