/*
 * Holds one pending request: its RequestItem, its callback, the executor's Future and an id taken
 * from System.nanoTime() when the object is built. RequestManager fills these through the setters
 * before it submits the request.
 */
package jp.ralravex.smaad.video.ad.request;

import java.util.concurrent.Future;

public class Request {

    private RequestItem item = null;
    private String requestId = String.valueOf(System.nanoTime());
    private Future<?> future = null;
    private RequestCallback callback = null;
    private boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void setItem(RequestItem item) {
        this.item = item;
    }

    public RequestItem getItem() {
        return this.item;
    }

    /**
     * The callback and item must both be set first, or this throws NullPointerException.
     */
    public void deliver() {
        callback.onResponse(item.getStartTime(),
                requestId,
                item.getResponseCode(),
                item.getResponseData());
    }
}
