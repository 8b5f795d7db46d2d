/*
 * Stand-in for the tracking service's Android SDK, which no registry serves: only what
 * net.brinenor.tracking.unity.Tracker calls. It sends nothing anywhere; Nex8Tracker logs each event.
 */
package net.brinenor.tracking.android;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public final class Nex8Tracker {
    public interface Callback {
        void onOptOutURL(String url);
    }

    private static final String TAG = "nex8tracking";

    private final String sdkKey;
    private TrackingMode trackingMode = TrackingMode.Release;
    private boolean optedOut;

    Nex8Tracker(final String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void setTrackingMode(final TrackingMode trackingMode) {
        this.trackingMode = trackingMode;
        Log.i(TAG, "setTrackingMode " + trackingMode);
    }

    public void openedApp() {
        track("openedApp");
    }

    public void optOutTracking() {
        track("optOutTracking");
        optedOut = true;
    }

    public void getOptOutURL(final Callback callback) {
        final String url = "https://optout.tracking.example/?sdk_key=" + sdkKey;
        Log.i(TAG, "getOptOutURL " + url);
        callback.onOptOutURL(url);
    }

    public void startSession(final Activity activity) {
        track("startSession " + activity.getClass().getName());
    }

    public void endSession(final Activity activity) {
        track("endSession " + activity.getClass().getName());
    }

    public void displayedItems(final Item[] items) {
        track("displayedItems items=" + Arrays.toString(items));
    }

    public void addedToShippingCart(final Item[] items) {
        track("addedToShippingCart items=" + Arrays.toString(items));
    }

    public void boughtItems(final String orderNumber, final double totalPrice, final double totalDiscountPrice,
                            final double totalDeliveryPrice, final double totalTaxPrice, final Item[] items) {
        track("boughtItems orderNumber=" + orderNumber + ", totalPrice=" + totalPrice
                + ", totalDiscountPrice=" + totalDiscountPrice + ", totalDeliveryPrice=" + totalDeliveryPrice
                + ", totalTaxPrice=" + totalTaxPrice + ", items=" + Arrays.toString(items));
    }

    public void registeredMember(final Member member) {
        track("registeredMember member=" + member);
    }

    public void loggedIn(final Member member) {
        track("loggedIn member=" + member);
    }

    public void pageView(final String path) {
        track("pageView path=" + path);
    }

    public void searchedItems(final String keyword) {
        track("searchedItems keyword=" + keyword);
    }

    public void customEvent(final String customEventId, final CustomParameter[] parameters) {
        track("customEvent id=" + customEventId + ", parameters=" + Arrays.toString(parameters));
    }

    // Once opted out, no event is tracked any more.
    private void track(final String event) {
        if (!optedOut) {
            Log.i(TAG, "[" + trackingMode + "] " + event);
        }
    }
}
