package com.fm1031.app.activity.test;

/**
 * 一个测试动作：列表里显示的名字和点它时执行的动作。
 */
public class TestAction {

    public final String name;
    public final Runnable action;

    TestAction(String name, Runnable action) {
        this.name = name;
        this.action = action;
    }
}
