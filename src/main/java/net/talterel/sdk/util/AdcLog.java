/*
 * Logs under one fixed tag; String.valueOf turns a null message into the text null.
 */
package net.talterel.sdk.util;

import android.util.Log;

/**
 * SDKのログ出力
 */
public class AdcLog {

	private static final String TAG = "AdcSDK";

	public static void debug(String msg){
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg){
		Log.e(TAG, String.valueOf(msg));
	}
}
