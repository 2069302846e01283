/*
 * Runs one HTTP exchange over HttpURLConnection and turns it into an IMHttpResult instead of
 * throwing. request() first checks that the network is available, then opens the connection with
 * connect and read timeouts. It lets a subclass hook writeBody() set the method and body, requires
 * status 200, and passes the stream to readResult(), which decodes the bytes as UTF-8 and hands
 * them to parse(). Failures map to codes: 102 when offline, 103 for an IOException or a non-200
 * status, 104 when parse() throws a RuntimeException. requestAsync() runs the same request()
 * through LocalThreadManager's thread pool and hands the result to the callback from inside that
 * task.
 */
package com.obrinex.lib_eco_im.http;

import com.obrinex.lib_eco_im.util.LocalNetUtils;
import com.obrinex.lib_eco_im.util.LocalThreadManager;
import com.obrinex.lib_eco_im.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 一次 HTTP 请求: request() 同步执行, requestAsync() 在线程池执行. */
public abstract class IMHttpRequest {
    /**
     * Used for both the connect and the read phase, in milliseconds; a timeout surfaces as an
     * IOException and so becomes code 103.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Set once at construction; it is both the address opened and the url stored in every result
     * this request builds.
     */
    protected final String mUrl;

    /**
     * Package-private, so only classes in this package, such as IMUploadRequest, can call it from
     * a subclass.
     */
    IMHttpRequest(String url) {
        mUrl = url;
    }

    /** 把应答正文解析为 getParsedData() 返回的对象. */
    public Object parse(String body) {
        // The default keeps the body as a String; overrides report an unusable answer by throwing
        // a RuntimeException, which readResult maps to 104.
        return body;
    }

    /**
     * Blocks the calling thread for the whole exchange; each IOException is logged and returned as
     * 103, so none leaves this method.
     */
    public IMHttpResult request() {
        // Checked first so an offline device gets 102 without a connection being opened.
        if (!LocalNetUtils.isNetAvailable()) {
            return IMHttpResult.newError(mUrl, 102);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Must come before getResponseCode(), because that call sends the request; the default
            // hook writes nothing, which leaves a GET.
            writeBody(conn);
            // Any status other than 200, including other 2xx codes such as 201 or 204, is treated
            // as failure with 103.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("http, " + mUrl + " status " + conn.getResponseCode());
                return IMHttpResult.newError(mUrl, 103);
            }
            // The body is fully read inside the try, so the disconnect() in finally only runs
            // after it has been consumed.
            return readResult(conn.getInputStream());
        } catch (IOException e) {
            Log.w("http, request fail: " + mUrl, e);
            return IMHttpResult.newError(mUrl, 103);
        } finally {
            // conn is still null when the URL is malformed or openConnection throws, so the guard
            // keeps finally from failing there.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** callback 可为 null. */
    public void requestAsync(final IMHttpCallback callback) {
        // Returns at once; the callback runs inside the pool task, so callers that touch views
        // must post back to the UI thread themselves.
        LocalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                IMHttpResult result = request();
                // With a null callback the request still runs, but its result is dropped.
                if (callback != null) {
                    callback.onRequestComplete(result);
                }
            }
        });
    }

    /** 设置方法与请求体, 默认 GET. */
    void writeBody(HttpURLConnection conn) throws IOException {
    }

    /** 默认按 UTF-8 读正文并 parse. */
    IMHttpResult readResult(InputStream in) throws IOException {
        // The whole body is buffered before parsing, so parse() always sees the complete text;
        // bytes that are not valid UTF-8 become replacement characters instead of an error.
        String body = new String(readAll(in), "UTF-8");
        Object parsed;
        // Only RuntimeException is caught, which covers Gson syntax errors and the
        // IllegalStateException from IMUploadRequest.parse; the raw body is logged for diagnosis.
        try {
            parsed = parse(body);
        } catch (RuntimeException e) {
            Log.w("http, parse fail: " + mUrl + " " + body, e);
            return IMHttpResult.newError(mUrl, 104);
        }
        // No file is attached here; IMUploadRequest rewraps this result to add its file.
        return IMHttpResult.newSuccess(mUrl, parsed, null);
    }

    /**
     * Reads the stream to its end, and copy() closes it afterwards.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Copies in 8 KB chunks until read() returns -1, then closes only the input; the output stays
     * open so writeBody can still append the closing boundary.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
    }
}
