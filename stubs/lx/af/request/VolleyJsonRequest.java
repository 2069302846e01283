/*
 * Stand-in for the lx.af app framework's request layer (not served): a Volley request whose JSON answer Gson
 * parses into the requested type. verifyResult decides the status of a parsed answer, decorateParam the
 * parameters sent (both for subclasses to override).
 */
package lx.af.request;

import android.support.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyJsonRequest<T> extends VolleyBaseRequest {
    protected static final Gson GSON = new Gson();
    protected final TypeToken<T> mType;

    public VolleyJsonRequest(String url, Map<String, String> params, TypeToken<T> type) {
        this(url, params, false, type);
    }

    /** get: send the parameters in the URL's query (GET) instead of a form body (POST) */
    public VolleyJsonRequest(String url, Map<String, String> params, boolean get, TypeToken<T> type) {
        super(url, params, get, 0);
        mType = type;
    }

    protected Map<String, String> decorateParam(Map<String, String> params) {
        return params;
    }

    protected int verifyResult(@NonNull T result) {
        return DataHull.STATUS_SUCCESS;
    }

    @Override
    protected Map<String, String> getParams() {
        return decorateParam(mParams);
    }

    @Override
    protected void parse(NetworkResponse response, DataHull hull) throws Exception {
        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        T result = GSON.fromJson(json, mType.getType());
        if (result == null) {
            hull.mStatus = DataHull.STATUS_PARSE_ERROR;
            hull.mErrorMessage = "empty answer";
        } else {
            hull.mParsedData = result;
            hull.mStatus = verifyResult(result);
        }
    }
}
