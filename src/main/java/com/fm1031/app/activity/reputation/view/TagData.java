package com.fm1031.app.activity.reputation.view;

/** 标签: 显示的文字和点击时用的数据（放在标签 view 的 tag 上） */
public class TagData {
    public String name;
    public Object data;

    public TagData(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
