/*
 * A target chosen for a new post, with id, role and name; it can only be built through its
 * three-argument constructor and carries no Gson annotations.
 */
package com.fm1031.app.model;

import java.io.Serializable;

/** 发帖对象（选中的主持人） */
public class PubToObjectItem implements Serializable {
    public String id;
    public int role;
    public String name;

    public PubToObjectItem(String id, int role, String name) {
        this.id = id;
        this.role = role;
        this.name = name;
    }
}
