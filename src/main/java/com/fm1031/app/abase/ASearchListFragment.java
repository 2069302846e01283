/*
 * Paged list fragment that also picks up a search box and a search button from the same layout.
 */
package com.fm1031.app.abase;

import android.view.View;
import android.widget.EditText;

import com.czfw.app.R;

/**
 * 带搜索框的分页列表 Fragment：布局里另有 R.id.search_et 和 R.id.search_btn。
 */
public abstract class ASearchListFragment extends AListFragment {

    protected EditText searchEt;
    protected View searchBtn;

    @Override
    public void initUi(View containerView) {
        // The search views are found before super.initUi, so hooks it calls, such as initListener,
        // can already use them.
        searchEt = (EditText) containerView.findViewById(R.id.search_et);
        searchBtn = containerView.findViewById(R.id.search_btn);
        super.initUi(containerView);
    }
}
