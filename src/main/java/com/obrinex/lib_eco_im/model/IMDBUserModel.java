/*
 * Caches a user profile row keyed by userId. The row is built either from a user detail response
 * or from the sender fields of a message. A server icon id becomes a full avatar URL unless it is
 * empty or a literal "null" placeholder, in which case avatar stays null.
 */
package com.obrinex.lib_eco_im.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 持久化用户信息入库
 */
@DatabaseTable(tableName = "eco_im_user")
public class IMDBUserModel {
    @DatabaseField(id = true, unique = true)
    public int userId;
    @DatabaseField
    public int gender;
    @DatabaseField(width = 128)
    public String name;
    @DatabaseField(width = 128)
    public String avatar;

    /**
     * The userId argument is used as the key rather than any id inside the detail object.
     */
    public static IMDBUserModel obtain(int userId, IMHttpUserDetail user) {
        IMDBUserModel imDBUserModel = new IMDBUserModel();
        imDBUserModel.userId = userId;
        imDBUserModel.gender = user.sex;
        imDBUserModel.name = user.userName;
        if (!isNull(user.userIcon)) {
            imDBUserModel.avatar = "http://media.app.example/get.php?id=" + user.userIcon;
        }
        return imDBUserModel;
    }

    public static IMDBUserModel obtain(IMHttpMessageInfo message) {
        IMDBUserModel imDBUserModel = new IMDBUserModel();
        imDBUserModel.userId = message.userId;
        imDBUserModel.gender = message.gender;
        imDBUserModel.name = message.userName;
        if (!isNull(message.avatar)) {
            imDBUserModel.avatar = "http://media.app.example/get.php?id=" + message.avatar;
        }
        return imDBUserModel;
    }

    /**
     * equals compares all four fields, while hashCode uses only userId; this stays consistent
     * because equal objects always share a userId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IMDBUserModel that = (IMDBUserModel) o;

        if (userId != that.userId) return false;
        if (gender != that.gender) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return avatar != null ? avatar.equals(that.avatar) : that.avatar == null;

    }

    @Override
    public int hashCode() {
        return userId;
    }

    @Override
    public String toString() {
        return "IMDBUserModel{" +
                "userId=" + userId +
                ", gender=" + gender +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    /**
     * Treats empty input and the literal strings "null", "Null" and "NULL" as absent, so "NULL"
     * gives true while "nUll" gives false.
     */
    private static boolean isNull(String str) {
        return TextUtils.isEmpty(str) || str.equals("null") || str.equals("Null")
                || str.equals("NULL");
    }
}
