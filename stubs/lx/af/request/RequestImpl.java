/*
 * Stand-in for the lx.af app framework's request layer (not served): a request that runs on the caller's thread
 * (request()) or on Volley's queue with the result handed to the main thread (requestAsync()).
 */
package lx.af.request;

public interface RequestImpl {
    DataHull request();

    void requestAsync(RequestCallback callback);
}
