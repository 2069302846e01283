/*
 * Callback that reacts to a failed request by telling the user why.
 */
package com.fm1031.app.util.request.ErrorHandler;

import lx.af.request.DataHull;

/** 请求失败时告诉用户原因 */
public interface ErrorHandler {
    void handleError(DataHull hull);
}
