/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): the raw HTTP answer, Volley's NetworkResponse.
 */
package com.zm.telbefen.http;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    NetworkResponse(com.android.volley.NetworkResponse r) {
        super(r.statusCode, r.data, r.headers, r.notModified, r.networkTimeMs);
    }
}
