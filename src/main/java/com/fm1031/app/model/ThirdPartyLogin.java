/*
 * Reply from the third-party login call: an int state code and the resulting User.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/** 第三方登录接口的返回 */
public class ThirdPartyLogin {
    @Expose public int state;
    @Expose public User user;
}
