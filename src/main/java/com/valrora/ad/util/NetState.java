/*
 * Maps the active network reported by ConnectivityManager to one integer code, so callers can
 * branch on connectivity without reading NetworkInfo themselves.
 */
package com.valrora.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {
    /**
     * -1: offline, 1: Wi-Fi, 2: mobile, 3: any other connected network.
     */
    public static int getAPNType( Context activity ){
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected is treated the same as no network at all.
        if( info==null || !info.isConnected() ){
            return -1;
        }
        if( info.getType()==ConnectivityManager.TYPE_WIFI ){
            return 1;
        }
        if( info.getType()==ConnectivityManager.TYPE_MOBILE ){
            return 2;
        }
        return 3;
    }
}
