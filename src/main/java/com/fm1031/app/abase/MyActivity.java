/*
 * Activity base that splits setup into ordered hooks. onCreate runs doConfig, doGetBundleData and
 * doBeforSetView. Whichever overridden setContentView a subclass calls then runs doBeforSetUI,
 * initUi, initData and initListener. initUi finds the nav bar and applies the title, initListener
 * routes its buttons to leftBtnClick and rightBtnClick, and errorListener sends request failures
 * to onRequestError, which subclasses extend.
 */
package com.fm1031.app.abase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.czfw.app.R;
import com.telbefen.app.http.NewGsonRequest;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import lx.af.base.AbsBaseActivity;

/**
 * 带顶部导航条（nav_left_btn、nav_title_tv、nav_right_btn）的 Activity 基类。
 * onCreate 里依次 doConfig、doGetBundleData、doBeforSetView；子类 setContentView 之后依次
 * doBeforSetUI、initUi、initData、initListener。
 */
public class MyActivity extends AbsBaseActivity {

    protected View navLeftBtn;
    protected TextView navTitleTv;
    protected Button navRightBtn;
    /** 由 "nav_title_str" extra 传入的标题 */
    protected String navTitleStr;
    /** 界面当前的数据请求 */
    protected NewGsonRequest<?> getDataResponse;
    /** 请求失败时调用 onRequestError */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onRequestError(error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These three hooks run inside onCreate, so they come before any setContentView a subclass
        // makes after super.onCreate, when no views exist yet.
        super.onCreate(savedInstanceState);
        doConfig();
        doGetBundleData();
        doBeforSetView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Both overloads funnel into the same sequence, so a subclass's initUi and initData run
        // inside its own setContentView call.
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    private void afterSetContentView() {
        doBeforSetUI();
        initUi();
        initData();
        initListener();
    }

    public void doConfig() {
    }

    public void doGetBundleData() {
        // The title is read in onCreate, so it is ready when initUi runs after setContentView.
        navTitleStr = getIntent().getStringExtra("nav_title_str");
    }

    public void doBeforSetView() {
    }

    public void doBeforSetUI() {
    }

    public void initUi() {
        navLeftBtn = findViewById(R.id.nav_left_btn);
        navTitleTv = (TextView) findViewById(R.id.nav_title_tv);
        navRightBtn = (Button) findViewById(R.id.nav_right_btn);
        // Each nav view is optional: layouts without a nav bar leave these fields null, and initUi
        // and initListener both check for that.
        if (navTitleTv != null && !TextUtils.isEmpty(navTitleStr)) {
            navTitleTv.setText(navTitleStr);
        }
    }

    public void initData() {
    }

    public void initListener() {
        if (navLeftBtn != null) {
            navLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftBtnClick(v);
                }
            });
        }
        if (navRightBtn != null) {
            navRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightBtnClick(v);
                }
            });
        }
    }

    /** 请求失败：提示网络繁忙 */
    protected void onRequestError(VolleyError error) {
        Toast.makeText(this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    protected void leftBtnClick(View v) {
        // By default the back button closes the screen; rightBtnClick does nothing unless
        // overridden.
        finish();
    }

    protected void rightBtnClick(View v) {
    }
}
