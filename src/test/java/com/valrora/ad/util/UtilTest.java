/*
 * Runs Util against Robolectric's simulated device. The network test swaps the active NetworkInfo
 * through the ConnectivityManager shadow before each check. The second test overrides display
 * metrics and the app label to check what Util reports.
 */
package com.valrora.ad.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private void setNetwork(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every later getActiveNetworkInfo() on this context returns the value set here, so each
        // assert sees the network set just before it.
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type) {
        // The arguments give a connected, available network of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkStateTellsOfflineWifiAndMobile() {
        setNetwork(null);
        assertFalse(Util.isNetworking(context));
        assertFalse(Util.isWifi(context));

        // A Wi-Fi network that exists but is disconnected must still read as not networking, which
        // tests the connected check apart from the null check.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Util.isNetworking(context));

        setNetwork(connected(ConnectivityManager.TYPE_WIFI));
        assertTrue(Util.isNetworking(context));
        assertTrue(Util.isWifi(context));

        setNetwork(connected(ConnectivityManager.TYPE_MOBILE));
        assertTrue(Util.isNetworking(context));
        assertFalse(Util.isWifi(context));
    }

    @Test
    public void deviceAndAppFacts() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.widthPixels = 1080;
        metrics.heightPixels = 1920;
        metrics.density = 3f;
        // Expects width, height and density in that order, and the zero delta demands exact
        // values.
        assertArrayEquals(new float[] {1080f, 1920f, 3f}, Util.getWidthAndHeigth(context), 0f);

        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.nonLocalizedLabel = "My  Game ";
        // All spaces are removed, inner and trailing alike: My  Game becomes MyGame.
        assertEquals("MyGame", Util.getApplicationName(context));
    }
}
