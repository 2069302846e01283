/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): a request that posts the given parameters and
 * hands the answer on as text.
 */
package com.zm.telbefen.http.my;

import com.zm.telbefen.http.NetworkResponse;
import com.zm.telbefen.http.Request;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

public class AStringRequest extends Request<String> {
    private final Response.Listener<String> mListener;
    private final Map<String, String> mParams;

    public AStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
