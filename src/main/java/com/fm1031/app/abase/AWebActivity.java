/*
 * WebView screen built on MyActivity. initUi enables JavaScript, DOM storage and wide viewport,
 * routes every navigation through loadUrl with the AHttpParams headers, toggles the progress bar
 * on page start and finish, and then lets subclasses attach JS interfaces. initData sets the title
 * and the share button and queues the load of mUrl.
 */
package com.fm1031.app.abase;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.czfw.app.R;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.telbefen.app.http.AHttpParams;

/**
 * 网页界面基类：布局里有 R.id.webview 和进度条 R.id.telbefen_webview_pb。子类在 doGetBundleData 里给
 * titleStr、mUrl、shareModel 赋值，在 initJSConversation 里给网页加 JS 接口；有 shareModel 时右上按钮分享。
 */
public class AWebActivity extends MyActivity {

    protected WebView mWebView;
    protected ProgressBar proBar;
    protected String titleStr;
    protected String mUrl;
    protected ShareModel shareModel;
    protected Handler handler = new Handler();

    @Override
    public void initUi() {
        super.initUi();
        mWebView = (WebView) findViewById(R.id.webview);
        proBar = (ProgressBar) findViewById(R.id.telbefen_webview_pb);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after reloading makes the WebView skip its own load, so each
                // followed link is requested with the extra headers.
                view.loadUrl(url, AHttpParams.getWebViewHeader());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // proBar is null when a layout has no telbefen_webview_pb, hence the checks here
                // and in onPageFinished.
                if (proBar != null) proBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (proBar != null) proBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // JS interfaces are attached during initUi, before initData queues the first load.
        initJSConversation(mWebView);
    }

    /** 给网页加 JavaScript 接口 */
    public void initJSConversation(WebView webView) {
    }

    @Override
    public void initData() {
        super.initData();
        if (!StringUtil.empty(titleStr)) {
            navTitleTv.setText(titleStr);
        }
        // Without a shareModel the right button is hidden, which matches rightBtnClick doing
        // nothing in that case.
        if (shareModel == null) {
            navRightBtn.setVisibility(View.GONE);
        }
        // 子类的 initData（如加 JS 接口）做完后再加载
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs on a later loop pass; by then the activity may be closing or
                // mUrl may still be empty, and in either case nothing loads.
                if (StringUtil.empty(mUrl) || isFinishing()) return;
                if (NetUtil.isConnected(AWebActivity.this)) {
                    mWebView.loadUrl(mUrl, AHttpParams.getWebViewHeader());
                } else {
                    // Offline, a bundled error page is shown instead, loaded without the request
                    // headers.
                    mWebView.loadUrl("file:///android_asset/error_page/error.htm");
                }
            }
        });
    }

    @Override
    protected void rightBtnClick(View v) {
        if (shareModel != null) {
            ShareHelper.begin(this, shareModel);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy so its resources are released along
            // with the screen.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
