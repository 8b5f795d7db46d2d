/*
 * Passes error and info messages with the caller's tag straight to android.util.Log, adding no
 * formatting or filtering.
 */
package jp.ralravex.smaad.video.ad.util;

import android.util.Log;

/**
 * Log output of the video SDK, over android.util.Log.
 */
public class SmaAdVideoLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
