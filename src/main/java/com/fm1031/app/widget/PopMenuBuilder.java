/*
 * Collects menu entries through chained addMenu calls as two parallel lists, one of names and one
 * of actions. create turns them into an Android PopupMenu whose item ids are the list indexes. A
 * click looks the action up by that id and runs it. create only builds the menu, so the caller
 * still has to show it.
 */
package com.fm1031.app.widget;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 在某个 view 旁弹出的菜单：每项一个名字和点击后执行的动作，可按条件不加。
 */
public class PopMenuBuilder {

    private final Activity mActivity;
    private final View mAnchor;
    private final List<String> mNames = new ArrayList<>();
    private final List<Runnable> mActions = new ArrayList<>();

    private PopMenuBuilder(Activity activity, View anchor) {
        mActivity = activity;
        mAnchor = anchor;
    }

    public static PopMenuBuilder newInstance(Activity activity, View anchor) {
        return new PopMenuBuilder(activity, anchor);
    }

    public PopMenuBuilder addMenu(String name, Runnable action) {
        return addMenu(name, action, true);
    }

    /**
     * When add is false neither list grows, so names and actions stay the same length and index i
     * in one always matches index i in the other.
     */
    public PopMenuBuilder addMenu(String name, Runnable action, boolean add) {
        if (add) {
            mNames.add(name);
            mActions.add(action);
        }
        return this;
    }

    public PopupMenu create() {
        PopupMenu menu = new PopupMenu(mActivity, mAnchor);
        for (int i = 0; i < mNames.size(); i++) {
            // Item id and order are both the loop index. For example, the third added entry gets
            // id 2, which the click handler uses to find its action.
            menu.getMenu().add(Menu.NONE, i, i, mNames.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A null action is allowed; the click is still consumed.
                Runnable r = mActions.get(item.getItemId());
                if (r != null) {
                    r.run();
                }
                return true;
            }
        });
        return menu;
    }
}
