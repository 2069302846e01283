package com.fm1031.app.abase;

/**
 * 分页列表 Fragment：不自动加载，子类在 initData 或 showData（页面可见时）里调用 loadFirst。
 */
public abstract class NewAListFragment extends AListFragment {

    @Override
    public void initData() {
    }

    /** 重新加载第一页并回到列表顶部 */
    public void loadFirstAndScrollToTop() {
        loadFirst();
        mListView.setSelection(0);
    }

    /** 页面对用户可见时调用 */
    public void showData() {
    }
}
