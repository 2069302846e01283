/*
 * Sends its parameter map as a URL-encoded form body in a POST, building the whole body before
 * touching the connection.
 */
package com.obrinex.lib_eco_im.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/** 表单 POST. */
public class IMHttpPost extends IMHttpRequest {
    private final Map<String, String> mParams;

    public IMHttpPost(String url, Map<String, String> params) {
        super(url);
        mParams = params;
    }

    @Override
    void writeBody(HttpURLConnection conn) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are encoded as UTF-8 form data, and null values are sent empty. For
            // example, key a with value "x y" becomes a=x+y.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        byte[] body = sb.toString().getBytes("UTF-8");
        conn.setRequestMethod("POST");
        // Output must be enabled before getOutputStream can be used.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
    }
}
