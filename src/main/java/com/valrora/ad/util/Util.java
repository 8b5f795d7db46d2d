/*
 * Static helpers that read device and app facts from an Android Context: whether any network or
 * Wi-Fi is up, screen size and density, the Wi-Fi MAC address, and the app label. None of them
 * keep state, so each call queries the system again.
 */
package com.valrora.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

public class Util {
    /**
     * Only -1 from NetState.getAPNType counts as offline; every other value, 1 included, counts as
     * connected.
     */
    public static boolean isNetworking( Context activity ){
        if( NetState.getAPNType( activity )==-1 ){
            return false;
        }
        return true;
    }

    public static boolean isWifi( Context activity ){
        // Only a type of exactly 1 counts as Wi-Fi, so a connected non-Wi-Fi network returns
        // false.
        if( NetState.getAPNType( activity )==1 ){
            return true;
        }
        return false;
    }

    public static float[] getWidthAndHeigth(Context activity){
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        // The order is width in pixels, height in pixels, then density; the integer pixel counts
        // widen to float.
        float[] sizes=new float[]{
                dm.widthPixels,
                dm.heightPixels,
                dm.density
        };

        return sizes;
    }

    public static String getMacAddress(Context activity){
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getApplicationName(Context activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        // Only plain spaces are removed, so a label of "My App" becomes "MyApp".
        return applicationName.replaceAll(" ","");
    }
}
