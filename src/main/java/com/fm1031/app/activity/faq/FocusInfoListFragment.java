/*
 * Reuses the notice list's paging, display and tap handling, and only replaces the request with
 * the focus-info list for the type stored in the fragment arguments.
 */
package com.fm1031.app.activity.faq;

import android.os.Bundle;

import com.fm1031.app.util.request.RequestFactory;

import lx.af.request.RequestImpl;

/**
 * 焦点资讯的一个分类（type 从 1 起）下的资讯列表。
 */
public class FocusInfoListFragment extends InfoListFragment {

    private static final String ARG_TYPE = "focus_info_type";

    public static FocusInfoListFragment newInstance(int type) {
        FocusInfoListFragment fragment = new FocusInfoListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RequestImpl createRequest(int page) {
        // Falls back to type 1 when there are no arguments or the key is missing.
        int type = getArguments() == null ? 1 : getArguments().getInt(ARG_TYPE, 1);
        return RequestFactory.Announce.getFocusInfoList(type, PAGE_SIZE, page);
    }
}
