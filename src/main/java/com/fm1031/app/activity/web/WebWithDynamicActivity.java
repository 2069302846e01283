package com.fm1031.app.activity.web;

import com.fm1031.app.util.account.AccountManager;
import com.telbefen.app.http.UrlProduce;

import java.util.HashMap;

/**
 * 带用户身份打开的网页（如违章查询）：在 RichWebActivity 的地址后加上当前用户的 userId 和 token。
 */
public class WebWithDynamicActivity extends RichWebActivity {

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        if (mUrl != null && AccountManager.getInstance().isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", "" + AccountManager.getInstance().getUserId());
            params.put("token", AccountManager.getInstance().getToken());
            mUrl = UrlProduce.getUrl(mUrl, params);
        }
    }
}
