/*
 * Stand-in for the lx.af app framework's request layer (not served): the callback of an asynchronous request,
 * called on the main thread with the finished request's DataHull.
 */
package lx.af.request;

public interface RequestCallback {
    void onRequestComplete(DataHull result);
}
