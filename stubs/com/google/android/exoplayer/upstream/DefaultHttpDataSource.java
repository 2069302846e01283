// Stand-in for ExoPlayer 1's default HTTP data source (com.google.android.exoplayer.upstream), which is
// not served. Reads the uri through java.net.HttpURLConnection; a response outside 2xx fails with
// InvalidResponseCodeException.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements HttpDataSource {

    private final String mUserAgent;
    private volatile HttpURLConnection mConnection;
    private volatile InputStream mInput;

    public DefaultHttpDataSource(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public long open(Uri uri) throws IOException {
        // This stub always opens the uri from its first byte; the real one opens a DataSpec and
        // can ask for a byte range with a Range header.
        String url = uri.toString();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new HttpDataSourceException("Unsupported url: " + url);
        }
        mConnection = (HttpURLConnection) new URL(url).openConnection();
        mConnection.setConnectTimeout(8000);
        mConnection.setReadTimeout(8000);
        mConnection.setRequestProperty("User-Agent", mUserAgent);
        int code = mConnection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            throw new InvalidResponseCodeException(code, url);
        }
        mInput = mConnection.getInputStream();
        return mConnection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        InputStream input = mInput;
        if (input == null) {
            throw new HttpDataSourceException("Closed");
        }
        return input.read(buffer, offset, length);
    }

    /** May be called from another thread to break off a blocked read. */
    @Override
    public void close() {
        InputStream input = mInput;
        HttpURLConnection connection = mConnection;
        mInput = null;
        mConnection = null;
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignore) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}
