/*
 * Builds and reads the JSON content of a message. The three factories set ic to 1, 2 or 3 for
 * text, image and voice, with len non-zero only for voice. toJsonString serializes the three
 * public fields. obtainFromJson reverses it and returns null instead of throwing on empty or
 * malformed input.
 */
package com.obrinex.lib_eco_im.model;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 消息内容, 以 JSON 传输: ic 类型 (1 文字, 2 图片, 3 语音), key 文字或媒体 id, len 语音秒数.
 */
public class IMHttpMsgContent {
    /**
     * Static, so Gson leaves it out when serializing; only ic, key and len appear in the JSON.
     */
    private static final Gson sGson = new Gson();

    public int ic;
    public String key;
    public int len;

    /** 无法解析或为空时返回 null. */
    public static IMHttpMsgContent obtainFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON makes Gson throw a RuntimeException, so callers get null and, like the
        // conversation list, can show the raw text instead.
        try {
            return sGson.fromJson(json, IMHttpMsgContent.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static IMHttpMsgContent obtainTextContent(String text) {
        return obtain(1, text, 0);
    }

    public static IMHttpMsgContent obtainImageContent(String key) {
        return obtain(2, key, 0);
    }

    public static IMHttpMsgContent obtainVoiceContent(String key, int len) {
        return obtain(3, key, len);
    }

    private static IMHttpMsgContent obtain(int ic, String key, int len) {
        IMHttpMsgContent c = new IMHttpMsgContent();
        c.ic = ic;
        c.key = key;
        c.len = len;
        return c;
    }

    /**
     * Gson drops null fields by default, so content with a null key is written without a key
     * field.
     */
    public String toJsonString() {
        return sGson.toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
