package com.fm1031.app.event;

import com.fm1031.app.util.account.ThirdPartyType;

/** 登录状态变化（登录 / 自动登录 / 退出） */
public class LoginStateChangeEvent {
    public final boolean isLogin;
    public final boolean isAutoLogin;
    /** 第三方登录方式，普通登录或退出时为null */
    public final ThirdPartyType thirdPartyType;

    public LoginStateChangeEvent(boolean isLogin, boolean isAutoLogin, ThirdPartyType thirdPartyType) {
        this.isLogin = isLogin;
        this.isAutoLogin = isAutoLogin;
        this.thirdPartyType = thirdPartyType;
    }
}
