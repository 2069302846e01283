package com.fm1031.app.util;

import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.request.RequestFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/** 向服务器要一次性的分享 token；失败时回调 null */
public class ShareTokenPool {

    public interface ShareTokenCallback {
        void onGetShareToken(String token);
    }

    public static void getShareToken(final ShareTokenCallback callback) {
        RequestFactory.User.getShareToken().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                String token = null;
                if (hull.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<String> json = (JsonHolder<String>) hull.getParsedData();
                    token = json.data;
                }
                callback.onGetShareToken(token);
            }
        });
    }
}
