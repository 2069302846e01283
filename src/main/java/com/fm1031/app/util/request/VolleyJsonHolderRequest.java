/*
 * Wraps requests whose response has the server's JsonHolder shape. It adds common parameters
 * before sending and maps the response state to a status code. decorateParam works on a copy of
 * the parameters, and verifyResult decides success before the parsed data reaches the caller.
 */
package com.fm1031.app.util.request;

import android.support.annotation.NonNull;

import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import lx.af.request.DataHull;
import lx.af.request.VolleyJsonRequest;

/**
 * 服务器统一格式（JsonHolder：state、code、msg、data）的请求。state 200 为成功；310 为登录超时，
 * 此时刷新 token 并得到 604；其他 state 得到 605；要求 data 不为空而为空时得到 703。
 * 默认给参数加上来源 source，以及登录后的 token 和 shortToken。
 */
public class VolleyJsonHolderRequest<T> extends VolleyJsonRequest<JsonHolder<T>> {

    public static final int STATUS_TOKEN_EXPIRED = 604;
    public static final int STATUS_REFUSED = 605;
    public static final int STATUS_DATA_NULL = 703;

    private boolean mCheckDataNull;

    public VolleyJsonHolderRequest(String url, Map<String, String> params, TypeToken<JsonHolder<T>> type) {
        super(url, params, type);
    }

    public VolleyJsonHolderRequest(String url, Map<String, String> params, boolean get,
            TypeToken<JsonHolder<T>> type) {
        super(url, params, get, type);
    }

    /** 为 true 时，成功但 data 为空也算失败 */
    public VolleyJsonHolderRequest<T> setCheckDataNull(boolean check) {
        mCheckDataNull = check;
        return this;
    }

    @Override
    protected Map<String, String> decorateParam(Map<String, String> params) {
        // Copying leaves the caller's map untouched, so a map built once can be reused; source is
        // always overwritten.
        Map<String, String> p = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        p.put("source", "330100");
        AccountManager am = AccountManager.getInstance();
        if (am.isLogin()) {
            // A token the caller already put wins, while shortToken is always replaced when the
            // user is logged in.
            if (!p.containsKey("token") && !StringUtil.emptyAll(am.getToken())) {
                p.put("token", am.getToken());
            }
            String shortToken = AccountManager.getShortDevNum();
            if (!StringUtil.emptyAll(shortToken)) {
                p.put("shortToken", shortToken);
            }
        }
        return p;
    }

    @Override
    protected int verifyResult(@NonNull JsonHolder<T> result) {
        if (result.state == 200) {
            // With the check on, a state of 200 with a null data field gives 703; otherwise the
            // parent class makes the final decision.
            return mCheckDataNull && result.data == null ? STATUS_DATA_NULL : super.verifyResult(result);
        }
        if (result.state == 310) {
            // Starts a token refresh with no callback and reports 604 at once, without waiting for
            // the refresh.
            AccountManager.getInstance().refreshToken(null);
            return STATUS_TOKEN_EXPIRED;
        }
        // Any other state, such as 500, gives 605.
        return STATUS_REFUSED;
    }
}
