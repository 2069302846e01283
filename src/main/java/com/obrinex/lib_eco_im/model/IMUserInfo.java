/*
 * Immutable value for the signed-in user. The four fields are set once in the constructor and only
 * read afterwards, and none of them is checked, so null values are kept as given.
 */
package com.obrinex.lib_eco_im.model;

/** 当前登录 IM 的用户. */
public class IMUserInfo {
    private final int id;
    private final String name;
    private final String avatar;
    private final String token;

    public IMUserInfo(int id, String name, String avatar, String token) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.token = token;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public String getAvatar() { return avatar; }

    public String getToken() { return token; }
}
