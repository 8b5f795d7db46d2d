/*
 * Stand-in for the tracking service's Android SDK, which no registry serves: only what
 * net.brinenor.tracking.unity.Tracker calls. It sends nothing anywhere; Nex8Tracker logs each event.
 */
package net.brinenor.tracking.android;

import android.app.Activity;

public final class Nex8Tracking {
    private Nex8Tracking() {
    }

    public static Nex8Tracker newTracker(final Activity activity, final String sdkKey) {
        return new Nex8Tracker(sdkKey);
    }
}
