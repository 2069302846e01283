/*
 * Hosts an activity's web detail page and lets that page's script start an enrollment.
 * doGetBundleData reads the title, page URL, task code and share info from the intent.
 * doBeforSetUI turns the task code into the enroll URL, loading text and callback script, and
 * initData exposes the "demo" bridge only when a task code is set. A bridge call stores the
 * activity id and opens a phone dialog on the handler. A valid number leads to toApply's POST,
 * whose listener shows the result and runs the page script.
 */
package com.fm1031.app.activity.discover.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.czfw.app.R;
import com.fm1031.app.abase.AWebActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.Map;

/**
 * @description 活动报名
 */
public class RadioActivityDetailWeb extends AWebActivity {

    public static final String TAG = RadioActivityDetailWeb.class.getSimpleName();

    public static final int ACTIVITY_DETAILS = 5;

    /**
     * Captured once at construction; it supplies the prefilled mobile and the userId sent with the
     * enrollment.
     */
    private User user;
    private LoadingDialog mProgressDialog;
    private String message;
    /**
     * Enrollment endpoint, set only for ACTIVITY_DETAILS.
     */
    private String postUrl;
    /**
     * javascript: URL loaded after a successful enrollment so the page can update itself.
     */
    private String scriptUrl;
    /**
     * Filled by the dialog's confirm button and read by toApply, so it must be set before the
     * request is built.
     */
    private String phoneNO;
    /**
     * Written by the bridge methods before the dialog opens; toApply sends it as "id".
     */
    private int activityId;
    private int toDo; // 要做些什么，修改类型需要改这里
    private String actMsg;

    public RadioActivityDetailWeb() {
        super();
        user = AccountManager.getInstance().getUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_web_usual_v);
    }

    @Override
    protected void leftBtnClick(View v) {
        // Steps back through the page history first, so the button only closes the screen once
        // nothing is left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void doBeforSetUI() {
        super.doBeforSetUI();
        switch (toDo) {
            case ACTIVITY_DETAILS:// 活动详情，报名
                postUrl = "http://api.radio.example:81//Activity/Enroll";
                message = "正在报名";
                scriptUrl = "javascript:android_click()";
                break;
        }
        mProgressDialog = new LoadingDialog(this);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        titleStr = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("cur_url");
        toDo = getIntent().getIntExtra("todo", 0);
        shareModel = (ShareModel) getIntent().getSerializableExtra("shareInfo");
    }

    @Override
    public void initData() {
        super.initData();
        if (toDo != 0) {
            mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
        }
    }

    // 弹出框输入手机号
    private void makeSureMobile() {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.accident_phone_dialog_v, null);

        final EditText phoneEt = (EditText) textEntryView.findViewById(R.id.apdv_phone_et);
        // Prefills the account's number so the user usually only confirms it.
        phoneEt.setText(user.mobile);
        phoneEt.setHint("你的手机号");

        new AlertDialog.Builder(this).setTitle("联系方式").setIcon(android.R.drawable.ic_dialog_info)
                .setView(textEntryView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phoneNO = phoneEt.getText().toString();
                        // On a bad number the dialog closes with the click, so it is reopened
                        // through the handler after the toast instead of directly inside the click
                        // callback.
                        if (StringUtil.isMobile(phoneNO)) { // 手机号正确
                            toApply();
                        } else {
                            ToastFactory.toast(RadioActivityDetailWeb.this, "手机号有误，请重新填写",
                                    "error");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeSureMobile();
                                }
                            });
                        }
                    }

                }).setNegativeButton("取消", null).show();
    }

    private void toApply() {
        Context context = this;
        // Without a connection the enrollment is dropped and no loading dialog appears.
        if (!NetUtil.isConnected(context, null)) return;
        // 发请求参数
        Map<String, String> params = AHttpParams.getInstance();
        // Numbers are sent as strings: activity 12 and user 34 give "id"="12" and "userId"="34".
        params.put("id", activityId + "");
        params.put("userId", user.id + "");
        params.put("mobile", phoneNO + "");
        Log.d(TAG, " params is :" + params.toString());
        Log.d(TAG, "---活动报名 is :" + postUrl);

        mProgressDialog.setLoadText(message);
        mProgressDialog.show();

        getDataResponse = new NewGsonRequest<JsonHolder<String>>(1, postUrl,
                new TypeToken<JsonHolder<String>>() {
                }, responseListener, errorListener, params);
        // Caching is off so every enrollment reaches the server instead of reusing an earlier
        // reply.
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mProgressDialog.dismiss();
            ToastFactory.toast(RadioActivityDetailWeb.this, R.string.net_busy,
                    "error");
        }
    };

    private Response.Listener<JsonHolder<String>> responseListener = new Response.Listener<JsonHolder<String>>() {

        @Override
        public void onResponse(JsonHolder<String> response) {
            mProgressDialog.dismiss();
            // A reply with no data only closes the loading dialog. State 200 is success, 300 shows
            // the server's text as an error, and any other state shows nothing.
            if (response != null && response.data != null) {
                if (response.state == 200) {
                    // The server's message is preferred; an empty one falls back to the default
                    // success text.
                    if (!StringUtil.empty(response.data)) {
                        actMsg = response.data;
                    } else {
                        actMsg = "报名成功";
                    }
                    ToastFactory.toast(RadioActivityDetailWeb.this, actMsg,
                            "success");
                    mProgressDialog.dismiss();
                    mWebView.loadUrl(scriptUrl); // 调用网页脚本
                } else if (response.state == 300) {
                    mProgressDialog.dismiss();
                    ToastFactory.toast(RadioActivityDetailWeb.this, response.data,
                            "error");
                }
            }
        }
    };

    /**
     * Exposed to the page as "demo". The methods are called from page script, so they only store
     * values and hand UI work to the handler.
     */
    final class DemoJavaScriptInterface {
        @android.webkit.JavascriptInterface
        //活动详情界面，报名，shareId 表示活动id
        public void clickOnAndroid(int shareId, int shareNum) {
            // The second argument is not read; only the activity id is kept.
            activityId = shareId;
            handler.post(new Runnable() {
                public void run() {
                    makeSureMobile();
                }
            });
        }

        @android.webkit.JavascriptInterface
        //活动详情界面，提示已报名
        public void clickOnAndroid_msg() {
            ToastFactory.toast(RadioActivityDetailWeb.this, "报名成功！", "success");
        }

        // 报名，activityId 表示活动id
        public void clickOnAndroid_buy(final int activityId) {
            // The parameter shadows the field, so the outer instance is named explicitly.
            RadioActivityDetailWeb.this.activityId = activityId;
            handler.post(new Runnable() {
                public void run() {
                    makeSureMobile();
                }
            });
        }
    }


}
