package com.fm1031.app.activity.test;

/**
 * 一个测试动作：列表里显示的名字和点它时执行的动作。
 */
class TestAction {

    final String name;
    final Runnable action;

    TestAction(String name, Runnable action) {
        this.name = name;
        this.action = action;
    }
}
