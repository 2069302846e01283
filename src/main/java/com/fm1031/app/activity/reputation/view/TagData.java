/*
 * Immutable pair of a tag's display text and the value that a click on the tag hands back.
 */
package com.fm1031.app.activity.reputation.view;

/**
 * 标签行里的一个标签：显示的文字和它代表的数据（点标签时从 view 的 tag 取回）。
 */
public class TagData {
    public final String name;
    public final Object data;

    public TagData(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
