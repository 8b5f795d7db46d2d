/*
 * Runs RequestItem network calls on a pool of six worker threads and tracks the pending ones by
 * id. requestByUrl and requestByObject build a Request and hand it to submit. Submit records the
 * request in the map and queues a runnable, which executes the item, removes the id and calls
 * deliver unless the request is cancelled. Callbacks therefore run on a pool thread, not on the
 * caller's. The id is returned at once, so callers can match it to the later onResponse.
 */
package jp.ralravex.smaad.video.ad.request;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.ralravex.smaad.video.ad.SmaAdVideoConstants;
import jp.ralravex.smaad.video.ad.util.SmaAdVideoLog;

import org.json.JSONObject;

public class RequestManager {

    /**
     * Created on the first getInstance call.
     */
    private static RequestManager instance = null;
    /**
     * Maps each request id to its in-flight Request, and is only changed through updateRequest.
     */
    private HashMap<String, Request> requests = null;

    /**
     * @brief private constructor
     */
    private RequestManager() {
        requests = new HashMap<String, Request>();
    }

    /**
     * @brief singleton instance
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * @brief update HashMap of pending Request objects (1: put, 2: remove)
     */
    private synchronized void updateRequest(int action, String requestId, Request request) {

        // The method is synchronized so the submitting thread and pool threads never change the
        // HashMap at once. Action 1 puts, action 2 removes, and any other action is ignored.
        if (requests == null) return;

        switch (action) {
            case 1:
                requests.put(requestId, request);
                break;
            case 2:
                requests.remove(requestId);
                break;
            default:
                break;
        }

    }

    /**
     * @brief create Request Object by URL, and submit to threadPool
     */
    public String requestByUrl(String url, RequestCallback callback) {
        Request request = new Request();
        request.setCallback(callback);

        // Passing null means no JSON argument goes with a plain URL request.
        RequestItem ritem = new RequestItem(url, null);
        request.setItem(ritem);

        submit(request);

        return request.getRequestId();
    }

    /**
     * @brief create Request Object from a JSONObject holding a SmaAdVideoConstants.SmaAdVideoEndpoint and its argument, and submit to threadPool
     */
    public String requestByObject(JSONObject argument, RequestCallback callback) {
        Request request = new Request();
        request.setCallback(callback);

        // The argument must hold an SmaAdVideoEndpoint under "object". If it is missing, opt
        // returns null and getUrl throws NullPointerException; any other type throws
        // ClassCastException. A missing "argument" key simply yields null.
        SmaAdVideoConstants.SmaAdVideoEndpoint endpoint = (SmaAdVideoConstants.SmaAdVideoEndpoint) argument.opt("object");
        RequestItem ritem = new RequestItem(endpoint.getUrl(), argument.optJSONObject("argument"));
        request.setItem(ritem);

        submit(request);

        return request.getRequestId();
    }

    /**
     * @brief submit Request object to Thread Pool
     */
    private void submit(final Request request) {

        Runnable submitRequestRunnable = new Runnable() {

            @Override
            public void run() {
                // Cancellation is checked here, before execute, and again after it, so a request
                // cancelled while queued or while running is skipped. Either way its id leaves the
                // map.
                if (request.isCancelled()) {
                    SmaAdVideoLog.e("RequestHandler", "requestRunnable canceled");
                    updateRequest(2, request.getRequestId(), null);
                    SmaAdVideoLog.i("RequestHandler", "requestRunnable done");
                    return;
                }

                request.getItem().execute();

                // The id is removed before deliver, so during the callback the map already
                // excludes this request.
                updateRequest(2, request.getRequestId(), null);

                if (request.isCancelled()) {
                    SmaAdVideoLog.e("RequestHandler", "requestRunnable canceled");
                } else {
                    request.deliver();
                }

            }
        };

        // The request is put into the map before it is submitted. Otherwise a fast worker could
        // run its remove first, and the later put would leave a stale entry.
        updateRequest(1, request.getRequestId(), request);
        request.setFuture(executor.submit(submitRequestRunnable));
    }

    /**
     * The manager is a singleton, so every request shares this one pool.
     */
    final ExecutorService executor = new RequestExecutor();

    private final class RequestExecutor extends ThreadPoolExecutor {

        RequestExecutor() {
            // At most six threads, which stop after two idle seconds; a seventh concurrent request
            // waits in the queue until one of them is free.
            super(6, 6, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new RejectedExecutionHandler(){

                // Because the work queue is unbounded, rejection happens only once the pool is
                // shut down. A rejected task is logged and dropped, and its callback never fires.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor t) {
                    SmaAdVideoLog.e("RequestHandler", "[rejectedExecution] Runnable : " + r.toString());
                    SmaAdVideoLog.e("RequestHandler", "[rejectedExecution] activeCount : " + t.getActiveCount());
                    SmaAdVideoLog.e("RequestHandler", "[rejectedExecution] corepoolsize : " + t.getCorePoolSize());
                    SmaAdVideoLog.e("RequestHandler", "[rejectedExecution] largestpoolsize : " + t.getLargestPoolSize());
                    SmaAdVideoLog.e("RequestHandler", "[rejectedExecution] maxpoolsize : " + t.getMaximumPoolSize());
                    SmaAdVideoLog.e("RequestHandler", "[rejectedExecution] poolsize : " + t.getPoolSize());
                    SmaAdVideoLog.e("RequestHandler", "[rejectedExecution] taskCount : " + t.getTaskCount());
                }

            });
            // Without this call, core threads never time out, and the two-second keep-alive would
            // not apply to any of the six threads.
            allowCoreThreadTimeOut(true);
        }

    }

}
