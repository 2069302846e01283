package com.fm1031.app.util;

import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.util.account.AccountManager;
import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.model.IMUserInfo;

/** 把登录用户接入 IM. */
public final class IMUtils {
    private IMUtils() {}

    /** 已登录时以当前用户连接 IM (已连接则更新资料); onConnected 可为 null. */
    public static void ensureConnect(Runnable onConnected) {
        AccountManager am = AccountManager.getInstance();
        if (!am.isLogin()) {
            return;
        }
        IM im = IM.getInstance();
        im.init(BaseApp.mApp);
        im.connect(new IMUserInfo(am.getUserId(), am.getUserName(), am.getUserAvatar(), am.getToken()),
                onConnected);
    }
}
