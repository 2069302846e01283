/*
 * Notifies an observer separately when the current user's profile changes and when the login token
 * changes.
 */
package com.fm1031.app.util.account;

import com.fm1031.app.model.User;

/** 当前用户资料或 token 变化（退出登录时为 null） */
public interface UserDataChangeListener {
    void onUserDataChanged(User user);

    void onUserTokenChanged(String token);
}
