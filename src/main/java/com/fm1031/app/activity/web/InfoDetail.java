/*
 * Shows a web page in a bridge WebView with a comment box below it. doGetBundleData reads the URL,
 * the id, the type and the share model from the launching intent. initUi binds the views and
 * configures the WebView, so it must run before onResume calls loadurl. The isLoaded flag makes
 * loadurl load in place only once; later calls open RichWebActivity instead. The page is reloaded
 * in place after a successful comment or when the signed-in account changes. A Handler shows and
 * hides the progress bar on cues from loadurl and the chrome client.
 */
package com.fm1031.app.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.jsbridge.BridgeWebView;

import java.util.HashMap;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class InfoDetail extends MyActivity {

    /**
     * This key carries the int extra that picks the comment endpoint. When the extra is absent,
     * doGetBundleData falls back to 1, which is INFO_TYPE_ZX.
     */
    public static final String EXTRA_INFO_TYPE = "extra_info_type";

    public static final String TAG = InfoDetail.class.getSimpleName();

    /**
     * These are the values of the type extra. getCurUrl maps 2 to its own endpoint, and maps 1 or
     * any other value to the same endpoint.
     */
    public static final int INFO_TYPE_ZX = 1;
    public static final int INFO_TYPE_JD = 2;
    /**
     * When shareModel is null, the right nav button is hidden and sharing is off. Otherwise a
     * blank title is filled from the page title, and its URL is rebuilt when the account changes.
     */
    public ShareModel shareModel;
    public String titleStr, mUrl;


    protected ProgressBar proBar;
    /**
     * These are the message codes for handler: PROGRESS_SHOW comes from loadurl and PROGRESS_GONE
     * from the chrome client.
     */
    protected final int PROGRESS_GONE = 1, PROGRESS_SHOW = 2;

    private int curType;

    //bridge start-----------------------------------

    private BridgeWebView mWebView;
    private EditText sendEt;
    private TextView sendTv;
    private String id;
    /**
     * Holds the account id captured at the last in-place load. onResume compares it with the
     * current id to decide whether to reload.
     */
    private int userId;

    public LoadingDialog postDataPgb;
    /**
     * Gates loadurl. While false, the next call loads into this WebView; while true, it opens
     * RichWebActivity instead. Every in-place load sets it to true, and deliberate reloads reset
     * it to false first.
     */
    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_detail_v);

    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        titleStr = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("cur_url");
        shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
        id = getIntent().getStringExtra("id");
        // Without the extra, curType is 1, so comments go to the INFO_TYPE_ZX endpoint.
        curType = getIntent().getIntExtra(EXTRA_INFO_TYPE, 1);
    }

    @Override
    public void initUi() {
        super.initUi();

        if (shareModel != null) {
            navRightBtn.setText(getString(R.string.ic_share));
        } else {
            navRightBtn.setVisibility(View.GONE);
        }

        sendEt = (EditText) findViewById(R.id.send_et);

        sendTv = (TextView) findViewById(R.id.send_tv);

        // Touches outside the dialog do not dismiss it. doPost dismisses it in its request
        // callback.
        postDataPgb = new LoadingDialog(this);
        postDataPgb.setCanceledOnTouchOutside(false);
        postDataPgb.setLoadText(R.string.aheady_pbg_post_save);
        proBar = (ProgressBar) findViewById(R.id.telbefen_webview_pb);
        mWebView = (BridgeWebView) findViewById(R.id.webview);
        // This must run after mWebView is bound, because initWebView configures that view.
        initWebView();

    }

    @Override
    protected void rightBtnClick(View v) {
        if (shareModel != null) {
            ShareHelper.begin(this, shareModel);
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filter passes only when the user is logged in and the input is not empty.
                if (filter()) {
                    doPost();
                }
            }
        });
    }

    //bridge ----------------

    public void initWebView() {

        //easy webview settings
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Download links are not saved here. They are handed to whatever app handles ACTION_VIEW
        // for that URL.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        //set bridge
        //使用自定义webclient
        mWebView.setWebChromeClient(new DefaultWebChromeClient());
        mWebView.initDefaultHandler(this);
        //not show vertical scrollbar
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);

        // initJSConversation has an empty body in this class. A subclass may override it to add
        // JavaScript handlers.
        initJSConversation(mWebView);
    }

    public class DefaultWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            proBar.setProgress(newProgress);
            // Only the hide is posted here. loadurl posts the show, so the bar reappears on each
            // in-place load.
            if (newProgress == 100) {
                handler.sendEmptyMessage(PROGRESS_GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (!StringUtil.emptyAll(title)) {
                navTitleTv.setText(title);
                if (shareModel != null) {//if share title empty,use web title override
                    // Only a blank share title is filled in, so a title supplied by the caller
                    // takes precedence over the page title.
                    if (StringUtil.emptyAll(shareModel.title)) {
                        shareModel.title = title;
                    }
                }
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

    }

    /**
     * Removes session cookies and the cache, then destroys the WebView. After this, mWebView must
     * not be used again.
     */
    protected void clearWebView() {

        // CookieSyncManager needs createInstance to have run before getInstance is called.
        CookieSyncManager.createInstance(InfoDetail.this);
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        mWebView.clearCache(true);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    public void initJSConversation(WebView mWebView) {

    }

    /**
     * The default constructor binds the handler to the looper of the thread creating the activity,
     * which is the main thread. So the progress bar changes run on the UI thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case PROGRESS_GONE:
                        proBar.setVisibility(View.GONE);
                        break;
                    case PROGRESS_SHOW:
                        proBar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Example: on the first onResume, isLoaded is false, so mUrl loads in place and the flag
     * becomes true. Any later call with the flag still true leaves this page as it is and opens
     * RichWebActivity with the given URL.
     */
    protected boolean loadurl(WebView view, String url) {

        Log.i(TAG, "url:" + url);

        if (isLoaded) {
            Intent richIntend = new Intent(this, RichWebActivity.class);
            richIntend.putExtra("cur_url", url);
            startActivity(richIntend);
        } else {

            // When offline, the bundled error page is shown instead of the URL. The flag is still
            // set to true below.
            if (NetUtil.isConnected(this)) {
                handler.sendEmptyMessage(PROGRESS_SHOW);
                view.loadUrl(url, AHttpParams.getWebViewHeader());
            } else {
                view.loadUrl("file:///android_asset/error_page/error.htm");
            }

            isLoaded = true;
        }

        // This always returns false, and callers in this class ignore the result.
        return false;
    }

    private void doPost() {

        postDataPgb.show();

        // The endpoint comes from curType, the item id from the extras, and the body is the raw
        // input text.
        RequestFactory.Announce.addComment(getCurUrl(curType), id, sendEt.getText().toString())
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        postDataPgb.dismiss();

                        JsonHolder<String> jsonHolder = d.getParsedData();
                        String tipString = null;
                        // tipString is non-null only when the server sent a non-empty message.
                        // Each branch below falls back to its own default text when it is null.
                        if (jsonHolder != null && jsonHolder.msg != null && !jsonHolder.msg.isEmpty()) {
                            tipString = jsonHolder.msg;
                        }
                        String type = "error";
                        if (d.isRequestSuccess()) {
                            type = "success";
                            // The flag is reset before loadurl so the page reloads in this WebView
                            // rather than opening RichWebActivity.
                            isLoaded = false;
                            loadurl(mWebView, mUrl);

                            if (tipString == null || tipString.isEmpty()) {
                                tipString = "评论成功";
                            }

                            // The input is cleared only on success, so the text stays in place for
                            // a retry after a failure.
                            sendEt.setText("");

                        } else if (tipString == null) {
                            tipString = "评论失败，请稍后再试";
                        }

                        // The type string, success or error, selects the toast style.
                        ToastFactory.toast(InfoDetail.this, tipString, type);
                    }
                });
    }

    /**
     * Example: type 2 returns the second endpoint, while 1, 0 or any other value returns the
     * first.
     */
    private String getCurUrl(int type) {

        String url = "";
        switch (type) {
            case INFO_TYPE_ZX:
                url = "http://api.service.example:81//Announce/CommentAdd";
                break;
            case INFO_TYPE_JD:
                url = "http://api.service.example:81//Jiaodian/commentAdd";
                break;
            default:
                url = "http://api.service.example:81//Announce/CommentAdd";
                break;
        }

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, this records the current account id and loads the page in place.
        if (!isLoaded) {
            userId = AccountManager.getInstance().getUserId();
            loadurl( mWebView, mUrl);
        } else {//try refresh when back from login ...
            // Example: the id was captured as 5, and the user signs in as account 9 elsewhere and
            // comes back. The ids differ, so the URLs are rebuilt and the page reloads in place.
            if (AccountManager.getInstance().getUserId() != userId) {

                isLoaded = false;
                // The URL is regenerated through UrlProduce before the reload. The share URL is
                // rebuilt the same way with an empty parameter map.
                mUrl = UrlProduce.getUrl(mUrl);
                if (shareModel != null) {
                    shareModel.url = UrlProduce.getUrl(shareModel.url, new HashMap<String, String>(), true);
                }
                userId = AccountManager.getInstance().getUserId();
                loadurl(mWebView, mUrl);
            }
        }
    }

    //@return true pass
    private boolean filter() {
        // When the login check fails, this returns false straight away, without showing the
        // empty-text toast.
        if (AccountManager.getInstance().checkLoginWithUi(this)) {
            if (TextUtils.isEmpty(sendEt.getText())) {
                ToastFactory.toast(this, "评论内容不能为空!", "info");
            } else {
                return true;
            }
        }
        return false;
    }

}
