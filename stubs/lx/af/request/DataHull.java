/*
 * Stand-in for the lx.af app framework's request layer (not served): the outcome of a request, i.e. its status,
 * the parsed result and, on failure, the error message. Statuses other than these come from a request's
 * verifyResult (the app's requests use 604 token expired, 605 refused by the server, 703 data missing).
 */
package lx.af.request;

public class DataHull {
    public static final int STATUS_SUCCESS = 0;
    /** no connection, unknown host, timeout */
    public static final int STATUS_NETWORK_ERROR = 601;
    /** the server answered with an HTTP error status */
    public static final int STATUS_SERVER_ERROR = 602;
    /** the answer could not be parsed into the requested type */
    public static final int STATUS_PARSE_ERROR = 603;

    final String mUrl;
    int mStatus;
    Object mParsedData;
    String mErrorMessage;

    DataHull(String url) {
        mUrl = url;
    }

    public boolean isRequestSuccess() {
        return mStatus == STATUS_SUCCESS;
    }

    public int getStatus() {
        return mStatus;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParsedData() {
        return (T) mParsedData;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "DataHull{url=" + mUrl + ", status=" + mStatus + ", error=" + mErrorMessage + ", data=" + mParsedData + "}";
    }
}
