package com.fm1031.app.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fm1031.app.widget.IconFontTextView;

/**
 * 动作栏的种类。Activity 实现其中一种，BaseActivity 就在内容上方加上对应的动作栏：
 * 左边返回，中间标题，右边按钮（Default）、文字（TextMenu）或自定义布局（FrameMenu）。
 * 实现 Callback 的在动作栏建好后收到它的各个部分；Overlay 的动作栏盖在内容之上。
 */
public interface ActionBar {

    interface Default extends ActionBar {
        interface Callback extends Default {
            void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right);

            interface Overlay extends Callback {
            }
        }
    }

    interface TextMenu extends ActionBar {
        interface Callback extends TextMenu {
            void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, TextView right);

            interface Overlay extends Callback {
            }
        }
    }

    interface FrameMenu extends ActionBar {
        interface Callback extends FrameMenu {
            void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, FrameLayout right);

            interface Overlay extends Callback {
            }
        }
    }
}
