/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): reads charset and cache headers, handed on to
 * Volley's HttpHeaderParser.
 */
package com.zm.telbefen.http.toolbox;

import com.android.volley.Cache;
import com.zm.telbefen.http.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
    }
}
