/*
 * Stand-in for the tracking service's Android SDK, which no registry serves: only what
 * net.brinenor.tracking.unity.Tracker calls. It sends nothing anywhere; Nex8Tracker logs each event.
 */
package net.brinenor.tracking.android;

/**
 * Lists the two tracking modes, Debug and Release, with no fields or behavior.
 */
public enum TrackingMode {
    Debug,
    Release
}
