/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): a Volley request (it goes into AHttp's Volley
 * queue) whose subclasses parse and report with this package's types; Volley's answer and errors are handed
 * over to them.
 */
package com.zm.telbefen.http;

import java.util.Map;

public abstract class Request<T> extends com.android.volley.Request<T> {
    private final Response.ErrorListener mErrorListener;

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, null);
        mErrorListener = listener;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> r = parseNetworkResponse(new NetworkResponse(response));
        return r.isSuccess() ? com.android.volley.Response.success(r.result, r.cacheEntry)
                : com.android.volley.Response.<T>error(r.error);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
        }
    }
}
