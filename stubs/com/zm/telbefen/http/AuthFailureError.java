/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): Volley's authentication failure, the error a
 * request's getParams may throw.
 */
package com.zm.telbefen.http;

public class AuthFailureError extends com.android.volley.AuthFailureError {
}
