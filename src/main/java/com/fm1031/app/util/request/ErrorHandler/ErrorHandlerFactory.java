/*
 * Supplies one shared, stateless error handler that turns a failed JsonHolder request into a short
 * toast.
 */
package com.fm1031.app.util.request.ErrorHandler;

import android.widget.Toast;

import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.StringUtil;

import lx.af.request.DataHull;

public class ErrorHandlerFactory {

    private static final ErrorHandler JSON_HOLDER = new ErrorHandler() {
        @Override
        public void handleError(DataHull hull) {
            String msg;
            Object data = hull.getParsedData();
            // A non-blank server message takes priority, then a network error, then server or
            // parse errors; anything else gets a generic failure text.
            if (data instanceof JsonHolder && !StringUtil.emptyAll(((JsonHolder<?>) data).msg)) {
                msg = ((JsonHolder<?>) data).msg;
            } else if (hull.getStatus() == DataHull.STATUS_NETWORK_ERROR) {
                msg = "网络不给力，请检查网络设置";
            } else if (hull.getStatus() == DataHull.STATUS_SERVER_ERROR
                    || hull.getStatus() == DataHull.STATUS_PARSE_ERROR) {
                msg = "服务器繁忙，请稍后再试";
            } else {
                msg = "请求失败";
            }
            // Toast.makeText needs a thread with a Looper, so this must run on the main thread or
            // another looper thread.
            Toast.makeText(BaseApp.mApp, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /** 服务器统一格式（JsonHolder）请求的错误处理：有 msg 时显示 msg */
    public static ErrorHandler typeJsonHolder() {
        return JSON_HOLDER;
    }
}
