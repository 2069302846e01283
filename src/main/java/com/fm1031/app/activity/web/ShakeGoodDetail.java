/*
 * A web page activity for shake-event goods that reads its title, URL and share info from the
 * intent, using the same extra keys as RichWebActivity. It exposes a JavaScript object named
 * "android" so the page can open the shake screen or open navigation to a shop location.
 */
package com.fm1031.app.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.czfw.app.R;
import com.fm1031.app.abase.AWebActivity;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.shop.ShopNav;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.Log;

public class ShakeGoodDetail extends AWebActivity {

    public static final String TAG = ShakeGoodDetail.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_web_usual_v);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        titleStr = getIntent().getStringExtra(RichWebActivity.WEB_TITLE_INDEX);
        mUrl = getIntent().getStringExtra(RichWebActivity.WEB_URL_STR_INDEX);
        shareModel = (ShareModel) getIntent().getSerializableExtra(RichWebActivity.WEB_SHARE_INFO_INDEX);
    }

    @Override
    public void initJSConversation(WebView mWebView) {
        // Page scripts reach StartShakeJsInterface through window.android.
        mWebView.addJavascriptInterface(new StartShakeJsInterface(), "android");
    }

    @Override
    protected void leftBtnClick(View v) {
        // The back button first steps back through the web view's history, and closes the activity
        // only when there is none.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            finish();
    }
    //摇一摇活动
    final class StartShakeJsInterface {
        @JavascriptInterface
        public void seckill(){
            Intent it = new Intent(ShakeGoodDetail.this, ShakeActivity.class);
            startActivity(it);
            // The shake screen replaces this page, so this page is gone when the user returns from
            // the shake screen.
            finish();
        }

        @JavascriptInterface
        public void findPlace(String lat,String lon,String name,String address) {
            Log.i(TAG, "lat:" + lat + ",lon:" + lon);
            Intent intent = new Intent(ShakeGoodDetail.this,ShopNav.class);
            intent.putExtra("business_name",name);
            intent.putExtra("business_address",address);
            // The coordinates arrive as strings and are passed to ShopNav unchanged as string
            // extras.
            intent.putExtra("business_lat",""+lat);
            intent.putExtra("business_lon",""+lon);
            startActivity(intent);
        }

    }

}
