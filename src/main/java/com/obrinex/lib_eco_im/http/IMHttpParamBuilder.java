/*
 * Collects string request parameters in a map, adding the current user's token and id on demand.
 */
package com.obrinex.lib_eco_im.http;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.constant.Api;
import com.obrinex.lib_eco_im.model.IMUserInfo;

import java.util.HashMap;
import java.util.Map;

/** 组装请求参数, token 与 userId 取自当前 IM 用户. */
public class IMHttpParamBuilder {
    private final Map<String, String> mParams = new HashMap<>();

    public static IMHttpParamBuilder newInstance() {
        return new IMHttpParamBuilder();
    }

    public IMHttpParamBuilder putToken() {
        IMUserInfo user = IM.getInstance().getUser();
        // With no logged-in user, the token is stored as null and the user id as "0".
        return put(Api.Params.HTTP_TOKEN, user == null ? null : user.getToken());
    }

    public IMHttpParamBuilder putUserId() {
        IMUserInfo user = IM.getInstance().getUser();
        return put("userId", user == null ? 0 : user.getId());
    }

    public IMHttpParamBuilder put(String key, Object value) {
        // Values become strings through String.valueOf; a repeated key replaces the earlier value.
        mParams.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public Map<String, String> build() {
        // Returns the builder's own map, so later put calls still change it.
        return mParams;
    }
}
