package com.fm1031.app.util.account;

import com.fm1031.app.model.User;

import lx.af.request.DataHull;

/** 账户操作的结果，在主线程回调。errorType：1001 没有用户名，1002 没有用户 id，1003 没有密码，1004 请求失败 */
public interface UserCallback {
    void onSuccess(User user);

    void onFail(int errorType, DataHull hull);
}
