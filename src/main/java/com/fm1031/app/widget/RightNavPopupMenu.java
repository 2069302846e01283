/*
 * Wraps an Android PopupMenu built once in the constructor from an array of names. Each item's id
 * is its array index, and a click passes that index to whatever listener is set at click time.
 * show and dismiss forward to the menu.
 */
package com.fm1031.app.widget;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * 导航栏右侧按钮下弹出的选项菜单，点某项时告诉监听者它的序号。
 */
public class RightNavPopupMenu {

    public interface OnPopupItemClickListener {
        void onItemClick(int position);
    }

    private final PopupMenu mMenu;
    private OnPopupItemClickListener mListener;

    public RightNavPopupMenu(Activity activity, View anchor, String[] names) {
        mMenu = new PopupMenu(activity, anchor);
        for (int i = 0; i < names.length; i++) {
            // Null names become empty items so positions still line up with the array.
            mMenu.getMenu().add(Menu.NONE, i, i, names[i] == null ? "" : names[i]);
        }
        mMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener set, the click is still consumed and nothing happens.
                if (mListener != null) {
                    mListener.onItemClick(item.getItemId());
                }
                return true;
            }
        });
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener l) {
        mListener = l;
    }

    public void show() {
        mMenu.show();
    }

    public void dismiss() {
        mMenu.dismiss();
    }
}
