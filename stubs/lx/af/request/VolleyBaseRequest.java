/*
 * Stand-in for the lx.af app framework's request layer (not served): the base of its Volley requests. It hands
 * the HTTP work on to Volley (com.android.volley): requestAsync() adds the request to one static RequestQueue,
 * made from the application context on first use, and delivers on the main thread; request() performs it on
 * the caller's thread through Volley's BasicNetwork/HurlStack. Subclasses parse the answer into the DataHull.
 */
package lx.af.request;

import android.app.ActivityThread;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public abstract class VolleyBaseRequest implements RequestImpl {
    private static final String TAG = "VolleyRequest";
    private static boolean sDebug;
    private static RequestQueue sQueue;
    private static Network sNetwork;

    protected final String mUrl;
    protected final Map<String, String> mParams;
    private final boolean mGet;
    private final long mCacheTime;

    protected VolleyBaseRequest(String url, Map<String, String> params, boolean get, long cacheTime) {
        mUrl = url;
        mParams = params;
        mGet = get;
        mCacheTime = cacheTime;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    private static synchronized RequestQueue queue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(ActivityThread.currentApplication());
        }
        return sQueue;
    }

    private static synchronized Network network() {
        if (sNetwork == null) {
            sNetwork = new BasicNetwork(new HurlStack());
        }
        return sNetwork;
    }

    /** parses the HTTP answer into the hull: sets its parsed data and status */
    protected abstract void parse(NetworkResponse response, DataHull hull) throws Exception;

    /** the parameters as sent */
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public DataHull request() {
        VRequest r = new VRequest(null);
        try {
            return r.toHull(network().performRequest(r));
        } catch (VolleyError e) {
            return r.errorHull(e);
        }
    }

    @Override
    public void requestAsync(RequestCallback callback) {
        queue().add(new VRequest(callback));
    }

    private class VRequest extends Request<DataHull> {
        private final RequestCallback mCallback;
        private final Map<String, String> mSent;

        VRequest(final RequestCallback callback) {
            super(mGet ? Method.GET : Method.POST, mUrl, null);
            mCallback = callback;
            mSent = VolleyBaseRequest.this.getParams();
            setShouldCache(mCacheTime > 0);
            if (sDebug) {
                Log.d(TAG, "request " + mUrl + " " + mSent);
            }
        }

        @Override
        public String getUrl() {
            if (!mGet || mSent == null) {
                return mUrl;
            }
            Uri.Builder b = Uri.parse(mUrl).buildUpon();
            for (Map.Entry<String, String> e : mSent.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
            return b.build().toString();
        }

        @Override
        protected Map<String, String> getParams() {
            return mSent;
        }

        DataHull toHull(NetworkResponse response) {
            DataHull hull = new DataHull(mUrl);
            try {
                parse(response, hull);
            } catch (Exception e) {
                hull.mStatus = DataHull.STATUS_PARSE_ERROR;
                hull.mErrorMessage = String.valueOf(e);
            }
            if (sDebug) {
                Log.d(TAG, "response " + hull);
            }
            return hull;
        }

        DataHull errorHull(VolleyError e) {
            DataHull hull = new DataHull(mUrl);
            boolean net = e.networkResponse == null || e instanceof NoConnectionError || e instanceof TimeoutError;
            hull.mStatus = net ? DataHull.STATUS_NETWORK_ERROR : DataHull.STATUS_SERVER_ERROR;
            hull.mErrorMessage = net ? String.valueOf(e.getCause() != null ? e.getCause() : e)
                    : "HTTP " + e.networkResponse.statusCode;
            if (sDebug) {
                Log.d(TAG, "error " + hull);
            }
            return hull;
        }

        @Override
        protected Response<DataHull> parseNetworkResponse(NetworkResponse response) {
            Cache.Entry entry = null;
            if (mCacheTime > 0) {
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.responseHeaders = response.headers;
                entry.serverDate = System.currentTimeMillis();
                entry.ttl = entry.softTtl = entry.serverDate + mCacheTime;
            }
            return Response.success(toHull(response), entry);
        }

        @Override
        protected void deliverResponse(DataHull hull) {
            if (mCallback != null) {
                mCallback.onRequestComplete(hull);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            if (mCallback != null) {
                mCallback.onRequestComplete(errorHull(error));
            }
        }
    }
}
