/*
 * Reports the outcome of a third-party login: either the user with platform details and profile
 * state, or an error code.
 */
package com.fm1031.app.util.account;

import com.fm1031.app.model.User;

public interface ThirdPartyAuthCallback {
    /** @param bounded 账户资料是否已完善；为 false 时要让用户补全（ThirdAddInfo） */
    void onAuthSuccess(User user, ThirdPartyAuthInfo info, boolean bounded);

    void onAuthFail(int error);
}
