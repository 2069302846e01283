// Stand-in for ExoPlayer 1's HTTP data source interface (com.google.android.exoplayer.upstream), which is
// not served.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;

public interface HttpDataSource {

    /** Opens the uri; returns the content length in bytes, or -1 if unknown. */
    long open(Uri uri) throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the stream. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }
    }

    class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, String url) {
            super("Response code " + responseCode + " for " + url);
            this.responseCode = responseCode;
        }
    }
}
