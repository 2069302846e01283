package com.fm1031.app.abase;

/**
 * 装载分步 Fragment 的界面基类；各步的 Fragment 通过 onFragmentChangeListener 通知界面切换到下一步。
 */
public class AAFragment extends MyActivity {

    public interface onFragmentChangeListener {
        void setFragment(int index);
    }
}
