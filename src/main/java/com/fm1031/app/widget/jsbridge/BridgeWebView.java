/*
 * Connects page scripts and Java through a JavaScript interface named AndroidBridge plus an
 * injected script. loadUrl records the host of the page it opens, and after each page load the
 * script is injected only if the page's host matches. Messages in either direction are also
 * dropped on the Java side when the current page's host no longer matches. Page-to-Java calls
 * arrive on JsReceiver, move to the main thread and go to a registered or default BridgeHandler,
 * whose reply returns through dispatch. Java-to-page calls from callHandler keep their callbacks
 * in mCallbacks until JsReceiver.response delivers the answer.
 */
package com.fm1031.app.widget.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fm1031.app.activity.web.RichWebUtil;
import com.fm1031.app.model.webview.RichBaseRcvModel;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lx.af.base.AbsBaseActivity;

/**
 * 网页与 Java 之间的桥（建在 android.webkit.WebView 之上）。
 * 与本控件加载的页面同一主机的页面加载完后注入 window.WebViewJavascriptBridge：
 * 网页调 callHandler(name, data, callback) 或 send(data, callback) 发给 Java（没有 name 的交给默认处理者），
 * registerHandler(name, fn) 让 Java 用 callHandler 调到网页；两边的回应都按 callbackId 送回。
 */
public class BridgeWebView extends WebView {

    /** 网页里每点开一层新页面（层数从 1 起）时告诉监听者 */
    public interface WebClickDeepth {
        void onClick(int num);
    }

    private static final String JS_NAME = "AndroidBridge";
    /**
     * Script injected after page load. It returns at once if the bridge object already exists, so
     * a second injection keeps the earlier handlers and callbacks. Page callbacks are stored under
     * ids js_1, js_2 and so on, and non-string data is JSON-encoded. _handleMessageFromNative
     * either resolves a stored callback by responseId, or runs a page handler and answers through
     * AndroidBridge.response. The WebViewJavascriptBridgeReady event tells the page the bridge
     * exists.
     */
    private static final String JS_BRIDGE = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function post(name,data,cb){var id='';if(cb){id='js_'+(++uid);callbacks[id]=cb;}"
            + "AndroidBridge.send(name||'',data==null?'':(typeof data==='string'?data:JSON.stringify(data)),id);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){post(n,d,cb);},send:function(d,cb){post('',d,cb);},"
            + "registerHandler:function(n,fn){handlers[n]=fn;},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){c(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var h=handlers[m.handlerName];if(h){h(m.data,function(r){"
            + "AndroidBridge.response(m.callbackId||'',r==null?'':(typeof r==='string'?r:JSON.stringify(r)));});}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(e);})();";

    /**
     * Named Java handlers for page calls, looked up on the main thread in JsReceiver.send.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    /**
     * Java callbacks waiting for an answer from the page, keyed by the java_ ids from callHandler;
     * each is removed when its answer arrives.
     */
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler mDefaultHandler;
    private WebClickDeepth mWebClickDeepth;
    /**
     * Last reported depth, so the listener fires only when the depth changes.
     */
    private int mDeepth;
    /**
     * Counter for callback ids; the java_ prefix keeps them apart from the page's js_ ids.
     */
    private long mUid;
    /**
     * Host of the last non-javascript URL given to loadUrl. It stays null until then, which turns
     * the bridge off.
     */
    private String mTrustedHost;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Scripts must be able to run for the injected script and the calls to work.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Depth counts from 1 as the current back/forward index plus one. The first page
                // is 1, and going back from the third page to the second reports 2.
                int deepth = view.copyBackForwardList().getCurrentIndex() + 1;
                if (deepth != mDeepth) {
                    mDeepth = deepth;
                    if (mWebClickDeepth != null) {
                        mWebClickDeepth.onClick(mDeepth);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only pages on the recorded host get window.WebViewJavascriptBridge injected
                // here.
                if (isTrusted(url)) {
                    evaluateJavascript(JS_BRIDGE, null);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs are skipped because their host parses to null and would turn off the
        // bridge for the page that is open.
        if (url != null && !url.startsWith("javascript:")) {
            mTrustedHost = hostOf(url);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && !url.startsWith("javascript:")) {
            mTrustedHost = hostOf(url);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** 只有与本控件自己加载的页面同一主机的页面能用桥 */
    private boolean isTrusted(String url) {
        // A URL with no host fails, because equalsIgnoreCase(null) is false.
        return mTrustedHost != null && mTrustedHost.equalsIgnoreCase(hostOf(url));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // Registering a name again replaces the earlier handler.
        mHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /** 默认处理者：把网页发来的数据按 RichBaseRcvModel 读出，交给 RichWebUtil 打开对应界面 */
    public void initDefaultHandler(final AbsBaseActivity activity) {
        setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Parses the request as RichBaseRcvModel with Gson. Malformed JSON is ignored, and
                // null data gives a null model, so nothing opens in either case.
                RichBaseRcvModel model = null;
                try {
                    model = new Gson().fromJson(data, RichBaseRcvModel.class);
                } catch (RuntimeException e) {
                    // 不是约定的格式，忽略
                }
                if (model != null) {
                    RichWebUtil.openActivity(activity, BridgeWebView.this, model);
                }
            }
        });
    }

    public void setWebClickDeepth(WebClickDeepth l) {
        mWebClickDeepth = l;
    }

    /** 调网页里用 registerHandler 注册的处理者，它的回应交给 callback */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName);
            m.put("data", data);
            // Only calls with a callback get an id, which the page sends back through
            // AndroidBridge.response.
            if (callback != null) {
                String id = "java_" + (++mUid);
                mCallbacks.put(id, callback);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            return;
        }
        dispatch(m);
    }

    private void dispatch(final JSONObject message) {
        // The JSON text is a valid object literal in script. The leading check makes the call do
        // nothing when the bridge script is not on the page.
        final String js = "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + message.toString() + ");";
        // Posted to the main thread because evaluateJavascript and getUrl belong on the WebView's
        // thread, while dispatch can be reached from handler callbacks on other threads. The host
        // is checked when the script runs, since the page may have navigated in between.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isTrusted(getUrl())) {
                    evaluateJavascript(js, null);
                }
            }
        });
    }

    /**
     * Methods exposed to page scripts as AndroidBridge. The WebView calls them on a background
     * thread, so each one posts its work to the main thread.
     */
    private class JsReceiver {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isTrusted(getUrl())) {
                        return;
                    }
                    // An empty name, or a name with no registered handler, goes to the default
                    // handler. With no default handler the request is dropped and the page
                    // callback never fires.
                    BridgeHandler handler = handlerName == null || handlerName.length() == 0
                            ? mDefaultHandler : mHandlers.get(handlerName);
                    if (handler == null) {
                        handler = mDefaultHandler;
                    }
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            // An empty id means the page passed no callback, so there is nothing
                            // to answer.
                            if (callbackId == null || callbackId.length() == 0) {
                                return;
                            }
                            JSONObject m = new JSONObject();
                            try {
                                m.put("responseId", callbackId);
                                m.put("responseData", responseData);
                            } catch (JSONException e) {
                                return;
                            }
                            dispatch(m);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isTrusted(getUrl())) {
                        return;
                    }
                    // remove makes each callback fire at most once; unknown or repeated ids are
                    // ignored.
                    CallBackFunction cb = mCallbacks.remove(callbackId);
                    if (cb != null) {
                        cb.onCallBack(data);
                    }
                }
            });
        }
    }
}
