/*
 * Converts objects to and from JSON with one Gson instance that every call reuses.
 */
package com.fm1031.app.util.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String objectToJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** 解析失败时返回 null */
    public static <T> T json2Object(String json, Class<T> cls) {
        // Only malformed JSON becomes null; other exceptions from Gson still propagate.
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
