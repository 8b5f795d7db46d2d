/*
 * Receives a finished request's start time, id, response code and body.
 */
package jp.ralravex.smaad.video.ad.request;

public interface RequestCallback {
    void onResponse(long startTimestamp, String requestId, int responseCode, String responseData);
}
