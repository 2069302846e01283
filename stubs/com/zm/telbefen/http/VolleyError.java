/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): its request error, a Volley error.
 */
package com.zm.telbefen.http;

public class VolleyError extends com.android.volley.VolleyError {
    public VolleyError(Throwable cause) {
        super(cause);
    }

    /** wraps an error that Volley reported, keeping its network answer */
    VolleyError(com.android.volley.VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }

    @Override
    public String getMessage() {
        return getCause() != null ? getCause().toString() : super.getMessage();
    }
}
