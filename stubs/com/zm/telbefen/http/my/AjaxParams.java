/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): request parameters; toString gives them as a
 * URL-encoded query.
 */
package com.zm.telbefen.http.my;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}
