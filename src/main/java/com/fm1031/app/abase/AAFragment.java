/*
 * Base screen for step-by-step fragment flows. Once a content view is set, it looks up the top
 * navigation bar, wires the left button to leftBtnClick, and then calls initData, so subclasses
 * can already use navTitleTv and navRightBtn inside initData.
 */
package com.fm1031.app.abase;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.base.BaseActivity;

/**
 * 装载分步 Fragment 的界面基类（是 BaseActivity，其 Fragment 把它当 BaseActivity 用）：内容设好后取顶部导航条
 * （nav_left_btn 调 leftBtnClick，nav_title_tv、nav_right_btn 交给子类），再调 initData；各步的 Fragment
 * 通过 onFragmentChangeListener 通知界面切换到下一步。
 */
public class AAFragment extends BaseActivity {

    protected TextView navTitleTv;
    protected Button navRightBtn;

    public interface onFragmentChangeListener {
        void setFragment(int index);
    }

    @Override
    public void setContentView(View view) {
        // The nav views are looked up only after super.setContentView, because findViewById finds
        // nothing before the content view exists.
        super.setContentView(view);
        navTitleTv = (TextView) findViewById(R.id.nav_title_tv);
        navRightBtn = (Button) findViewById(R.id.nav_right_btn);
        findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBtnClick(v);
            }
        });
        initData();
    }

    public void initData() {
    }

    protected void leftBtnClick(View v) {
        finish();
    }
}
