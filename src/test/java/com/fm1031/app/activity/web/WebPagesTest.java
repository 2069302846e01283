/*
 * Tests the two web screens. One checks which URLs they load. The other checks the JavaScript
 * bridge of RichWebActivity. pageCalls stands in for the page: it invokes the bridge object's send
 * method through reflection, then runs the main looper so the handler's posted work finishes.
 * Answers to the page are checked as the last JavaScript the WebView evaluated, polled by
 * waitForJs. Each bridge call is followed by a check of the activity it started, the toast it
 * showed, or the JavaScript it sent back.
 */
package com.fm1031.app.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.common.RichInputBaseActivity;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.good.RewardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class WebPagesTest extends AppTestBase {

    /** what a page does: window.WebViewJavascriptBridge.callHandler(name, data, callback) */
    private static void pageCalls(WebView web, String handler, String data, String callbackId) throws Exception {
        // "AndroidBridge" is the name the bridge object was registered under with the WebView.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidBridge");
        // send may not be public, so it is looked up as a declared method and made accessible
        // before the call.
        Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the most recent evaluated script is checked, so a later call would hide an earlier
     * answer.
     */
    private static void waitForJs(final WebView web, final String part) {
        waitFor("the page to be called with " + part, new Callable<Boolean>() {
            public Boolean call() {
                String js = shadowOf(web).getLastEvaluatedJavascript();
                return js != null && js.contains(part);
            }
        });
    }

    @Test
    public void noticeAndDiscoveryPagesLoad() {
        login("13800000021", "secret");
        backend.home.addNotice("type", 0, "title", "高架封闭通知", "url", "http://h5.example/notice/1", "pic", "n1");
        MainActivity main = open(MainActivity.class, new Intent());
        final ListView lv = (ListView) main.getLocalActivityManager().getActivity("home").findViewById(R.id.telbefen_lv);
        waitFor("the notice", new Callable<Boolean>() {
            public Boolean call() {
                // The list holds the notice once its count exceeds its header and footer rows,
                // which means at least one data row is present.
                return lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
            }
        });
        // Position getHeaderViewsCount() is the first data row, which here is the added notice.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Activity info = follow(main);
        assertTrue(info instanceof InfoDetail);
        String url = shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl();
        // The notice URL must come back with a query appended that includes a userId parameter.
        assertTrue(url, url.startsWith("http://h5.example/notice/1?") && url.contains("userId="));

        RichWebActivity page = open(RichWebActivity.class, new Intent()
                .putExtra(RichWebActivity.WEB_URL_STR_INDEX, "http://h5.example/page").putExtra("title", "年检规范"));
        // RichWebActivity must load the URL from its extra unchanged, without the query the notice
        // page adds.
        assertEquals("http://h5.example/page", shadowOf((WebView) page.findViewById(R.id.bwv_webview)).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("年检规范"));
    }

    @Test
    public void bridgeHandlersRunFromThePageAndAnswerIt() throws Exception {
        login("13800000022", "secret");
        RichWebActivity page = open(RichWebActivity.class, new Intent()
                .putExtra(RichWebActivity.WEB_URL_STR_INDEX, "http://h5.example/page"));
        WebView web = (WebView) page.findViewById(R.id.bwv_webview);

        // An empty handler name with a JSON type is dispatched by that type; type 3 must start the
        // shake screen.
        pageCalls(web, "", "{\"type\":3}", ""); // open a screen
        assertEquals(ShakeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        pageCalls(web, RichWebActivity.REQUEST_SHARE, "{\"title\":\"好活动\",\"url\":\"http://h5.example/a\"}", "");
        // The share is wrapped in a chooser intent, so the actual share intent is read from its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a newline, then the URL with a query appended.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("好活动\nhttp://h5.example/a?"));

        pageCalls(web, RichWebActivity.REQUEST_PAY_BY_WX, "{\"orderNo\":\"A1\",\"fee\":\"100\",\"title\":\"票\"}", "js_1");
        // The callback id "js_1" must come back to the page as responseId.
        waitForJs(web, "\"responseId\":\"js_1\"");
        // With no WeChat client, the payment ends with the "你还没有安装微信客户端" toast.
        waitFor("unpaid", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().toString().contains("你还没有安装微信客户端");
            }
        });

        pageCalls(web, RichWebActivity.REQUEST_PAY_BY_ZFB, "{\"orderNo\":\"A2\",\"fee\":\"100\",\"title\":\"票\"}", "js_2");
        waitFor("unpaid by Alipay", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().toString().contains("用户中途取消");
            }
        });

        pageCalls(web, "", "{\"type\":10,\"data\":{\"id\":\"8\",\"type\":\"1\",\"roles\":[{\"emceeId\":\"3\","
                + "\"emceeName\":\"小周\"}]}}", ""); // reward
        // Type 10 opens the reward screen for a result. Its result is delivered by hand with
        // RESULT_OK.
        Intent reward = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
        shadowOf(page).receiveResult(reward, Activity.RESULT_OK, new Intent());
        waitForJs(web, "\"handlerName\":\"CommonResult\"");
        // The reward result is sent under CommonResult. The original type 10 appears with escaped
        // quotes, because the data is embedded as a string inside the message.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\\\"type\\\":10"));

        pageCalls(web, "", "{\"type\":13,\"data\":{\"image\":true,\"max_image_count\":\"3\",\"min_image_count\":\"2\"}}", "");
        // Type 13 opens the rich editor. The string counts "3" and "2" from the page must arrive
        // as the integers 3 and 2 in its options.
        RichInputBaseActivity.Options options = shadowOf(page).getNextStartedActivityForResult().intent
                .getParcelableExtra("extra_options"); // rich editor
        assertEquals(3, options.image_max_count);
        assertEquals(2, options.image_min_count);

        pageCalls(web, RichWebActivity.REQUEST_UPLOAD_IMAGE, "{\"extra\":\"cover\"}", "");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 4 × 4 JPEG file is written so the picked URI points at an image the screen can
        // read.
        File img = File.createTempFile("pick", ".jpg");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(img)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        waitForJs(web, "\"handlerName\":\"UploadImageResult\"");
        // The page's "cover" extra must be echoed back in the UploadImageResult message.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("cover"));
    }
}
