package com.fm1031.app.abase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import lx.af.utils.ViewInject.ViewInjectUtils;

/**
 * Fragment 基类：子类在 onCreateView 里 inflate 布局后调用 obtainView(view) 取控件；
 * 界面所在的 Activity 建好后调用 initData。列表类 Fragment（AListFragment）也由它派生。
 */
public class AFragment extends Fragment {

    /** onCreate 之后为 true：已加到界面上，可以直接 show */
    public boolean isCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    public void obtainView(View view) {
    }

    /** 子类用 @ViewInject 标注的控件在这里取得 */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInjectUtils.inject(this, view);
    }

    public void initData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }
}
