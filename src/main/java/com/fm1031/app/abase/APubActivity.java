/*
 * Base for submit screens: the right nav button calls doPost, and postDataPgb, created in
 * onCreate, is the progress dialog shown while posting.
 */
package com.fm1031.app.abase;

import android.os.Bundle;
import android.view.View;

import com.fm1031.app.widget.LoadingDialog;

/**
 * 提交类界面基类：右上按钮提交，filter 检查输入，doPost 提交，提交中显示 postDataPgb。
 */
public abstract class APubActivity extends MyActivity {

    protected LoadingDialog postDataPgb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postDataPgb = new LoadingDialog(this);
    }

    /** 输入检查，默认通过 */
    public boolean filter() {
        return true;
    }

    public abstract void doPost();

    @Override
    protected void rightBtnClick(View v) {
        // filter is not consulted on this path, so doPost has to call it itself.
        doPost();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window is not left
        // attached.
        if (postDataPgb != null && postDataPgb.isShowing()) {
            postDataPgb.dismiss();
        }
        super.onDestroy();
    }
}
