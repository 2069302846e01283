/*
 * Lists the supported login platforms, each paired with the integer the server uses for it.
 */
package com.fm1031.app.util.account;

/** 第三方登录的平台，value 是和服务器约定的类型值 */
public enum ThirdPartyType {
    QQ(1), WEIXIN(2), WEIBO(3);

    private final int mValue;

    ThirdPartyType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /** 没有对应的平台时返回 null */
    public static ThirdPartyType getType(int value) {
        // Scans the constants in order, so 2 gives WEIXIN and 0 gives null.
        for (ThirdPartyType t : values()) {
            if (t.mValue == value) return t;
        }
        return null;
    }
}
