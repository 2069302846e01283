/*
 * Stand-in for the lx.af app framework (not served): holds the views of one list row; the
 * constructor sets the subclass's @ViewInject fields from the row's root view.
 */
package lx.af.adapter;

import android.view.View;

import lx.af.utils.ViewInject.ViewInjectUtils;

public abstract class AbsViewHolder<T> {

    private final View mRoot;

    public AbsViewHolder(View root) {
        mRoot = root;
        ViewInjectUtils.inject(AbsViewHolder.class, this, root);
    }

    public View getRootView() {
        return mRoot;
    }

    public abstract void setData(T data);
}
