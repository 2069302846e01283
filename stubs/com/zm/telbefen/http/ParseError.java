/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): an answer that could not be parsed.
 */
package com.zm.telbefen.http;

public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
