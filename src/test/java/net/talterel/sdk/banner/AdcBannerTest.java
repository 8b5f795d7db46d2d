/*
 * These tests run AdcBanner against AdServer, a small HTTP server on loopback, and record what the
 * banner's listener is told in told and received. Robolectric's main looper does not run by itself
 * here, so awaitTold and toldWithin run it by hand between short sleeps. That lets the banner's
 * timers and posted callbacks fire, while its network work goes on elsewhere. awaitCount only
 * polls the server's request log. setUp starts the server and gives AdcUtils the activity as its
 * context. tearDown stops every banner the test made and then the server, because each test starts
 * a server on the same fixed port.
 */
package net.talterel.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.talterel.adserver.AdServer;
import net.talterel.sdk.AdcController.OptionalPropertiesType;
import net.talterel.sdk.data.AdcBannerData;
import net.talterel.sdk.exception.AdcContextNullPointerException;
import net.talterel.sdk.listener.AdcBannerListener;
import net.talterel.sdk.util.AdcUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdcBannerTest {
    private AdServer server;
    private Activity activity;
    private final List<AdcBanner> banners = new ArrayList<>();
    /** What the listener was told, in order: "finish", "receive" or a BannerFailResult's name. */
    private final List<String> told = new ArrayList<>();
    /**
     * Holds the data of each "finish" and "receive" callback, in the same order as those entries
     * in told.
     */
    private final List<AdcBannerData> received = new ArrayList<>();
    /** The longest time that one run of the main looper took, in milliseconds. */
    private long longestIdle;

    private final AdcBannerListener listener = new AdcBannerListener() {
        @Override
        public void onAdcBannerDidFinishLoad(AdcBannerData data) {
            told.add("finish");
            received.add(data);
        }

        @Override
        public void onAdcBannerDidReceiveAd(AdcBannerData data) {
            told.add("receive");
            received.add(data);
        }

        @Override
        public void onAdcBannerDidFailReceiveAd(AdcBanner.BannerFailResult result) {
            told.add(result.name());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The last test shows that without this context, building a banner with a listener that is
        // not an Activity throws.
        AdcUtils.setContext(activity);
    }

    @After
    public void tearDown() {
        for (AdcBanner banner : banners) {
            banner.stop();
        }
        server.stop();
    }

    /**
     * With no type, the two-argument constructor is used; otherwise the type is passed with a null
     * third argument. The tests see media id 1001 requested for no type, and preferences stored
     * under "1004" for OPTIONAL4.
     */
    private AdcBanner load(OptionalPropertiesType type) throws Exception {
        AdcBanner banner = type == null
                ? new AdcBanner(listener, AdcBanner.BannerType.BANNER)
                : new AdcBanner(listener, AdcBanner.BannerType.BANNER, null, type);
        // Every banner is recorded so tearDown can stop it even if the test fails halfway.
        banners.add(banner);
        banner.setTypeTag("top");
        banner.load();
        return banner;
    }

    /** Runs the main looper, as the timers and the controller post there, until the listener was told n things. */
    private void awaitTold(int n) throws InterruptedException {
        // Each wait is capped at 15 seconds, so a callback that never comes fails the assertion
        // below instead of hanging the run.
        long deadline = System.currentTimeMillis() + 15000;
        while (told.size() < n && System.currentTimeMillis() < deadline) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            // Keeps the slowest single run of the looper, which the first test checks to prove
            // that no posted task blocked on the network.
            longestIdle = Math.max(longestIdle, System.currentTimeMillis() - start);
            // The sleep leaves the banner's other threads time to work between runs of the looper.
            Thread.sleep(10);
        }
        assertTrue("told " + told, told.size() >= n);
    }

    private void awaitCount(String path, int n) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        // The main looper is not run here, so the request waited for must come from work already
        // under way.
        while (server.count(path) < n && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // This uses assertEquals, not at least n, so an extra request of that path fails too.
        assertEquals(n, server.count(path));
    }

    @Test
    public void anImageAdIsLoadedWithItsLinkAndInlinedImage() throws Exception {
        load(null);
        awaitTold(1);
        assertEquals("finish", told.get(0));
        AdcBannerData data = received.get(0);
        assertEquals("http://localhost:18631/click?ad=101", data.getLinkUrl());
        assertEquals("top", data.getTypeTag());
        assertFalse(data.isJS());
        // The image is expected inlined as a base64 data URI inside a link to the ad's click URL,
        // not fetched by URL.
        assertTrue(data.getHtml(), data.getHtml().contains("<a href=\"http://localhost:18631/click?ad=101\" target=\"_blank\"><img src=\"data:image/png;base64,"));
        // The first request must be the ad list, carrying media_id=1001 and banner_type=BANNER.
        assertTrue(server.requests().get(0).startsWith("/adlist?media_id=1001&banner_type=BANNER"));
        awaitCount("/beacon", 1);
        // The banner image comes a second late (ads.json), and the main thread must not wait for it.
        assertTrue("the main thread waited " + longestIdle + " ms", longestIdle < 500);
    }

    @Test
    public void aThirdPartysJsAdIsShownWithItsTagAndLinkAsBaseUrl() throws Exception {
        load(OptionalPropertiesType.OPTIONAL1);
        awaitTold(1);
        AdcBannerData data = received.get(0);
        assertTrue(data.isJS());
        assertEquals("http://localhost:18631/partner/", data.getBaseURL());
        // The quotes in the partner's name must come out escaped inside the JavaScript string
        // literal.
        assertTrue(data.getHtml(), data.getHtml().contains("var chk_asp_name = \"Partner \\\"network\\\"\";"));
        assertTrue(data.getHtml(), data.getHtml().contains("<script type=\"text/javascript\" src=\"http://localhost:18631/partner.js\"></script>"));
        awaitCount("/imp", 1);
    }

    @Test
    public void failuresAreToldToTheListener() throws Exception {
        load(OptionalPropertiesType.OPTIONAL2);
        awaitTold(1);
        assertEquals("ERROR_NOT_FOUND", told.get(0));

        // awaitTold counts from the start of the test, so each new banner waits for one more entry
        // than before.
        load(OptionalPropertiesType.OPTIONAL3);
        awaitTold(2);
        assertEquals("ERROR_NO_SUPPORT_IMAGE", told.get(1));

        load(OptionalPropertiesType.OPTIONAL5);
        awaitTold(3);
        assertEquals("ERROR_NOT_FOUND", told.get(2));

        // Setting no active network makes the next load report ERROR_NETWORK.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        load(null);
        awaitTold(4);
        assertEquals("ERROR_NETWORK", told.get(3));
    }

    /** Runs the main looper for a while, and says how many things the listener was told meanwhile. */
    private int toldWithin(long millis) throws InterruptedException {
        // Unlike awaitTold, this always runs for the whole time, so it can prove that nothing was
        // told.
        int before = told.size();
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return told.size() - before;
    }

    @Test
    public void withAStoredReloadIntervalAdsRotateAndAJsAdStaysForItsPriceCount() throws Exception {
        AdcBanner banner = load(OptionalPropertiesType.OPTIONAL4);
        awaitTold(1);
        // After the first load, the reload interval of 1 is stored in the "ADC_AD_RELOAD"
        // preferences under the media id.
        assertEquals(1, activity.getSharedPreferences("ADC_AD_RELOAD", Context.MODE_PRIVATE).getInt("1004", 0));
        banner.stop();
        received.clear();
        told.clear();

        // Loading again on the same banner gives one "finish" and then repeated "receive"
        // callbacks as ads rotate.
        banner.load();
        awaitTold(4);
        assertEquals(List.of("finish", "receive", "receive", "receive"), told.subList(0, 4));
        StringBuilder shown = new StringBuilder();
        for (AdcBannerData data : received.subList(0, 4)) {
            shown.append(data.getArticleId()).append(' ');
        }
        // The JS ad 402 (price 2) is shown twice in a row, then the list moves on to 401.
        assertTrue(shown.toString(), shown.toString().matches("(401 402 402 401|402 402 401 402) "));

        banner.pause();
        // While the banner is paused, nothing is told for 2.5 seconds.
        assertEquals(0, toldWithin(2500));
        banner.load();
        awaitTold(told.size() + 1);
        // Loading after a pause resumes with "receive", not a fresh "finish".
        assertEquals("receive", told.get(told.size() - 1));
        banner.stop();
        // This short run lets any callback posted before stop fire, so that the next check counts
        // only what comes after.
        toldWithin(50);
        assertEquals(0, toldWithin(2500));
    }

    @Test
    public void aListThatArrivesAfterStopShowsNothingAndLoadStartsAgain() throws Exception {
        AdcBanner banner = load(null);
        // The sleep and one run of the looper let the ad-list request go out before stop.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        banner.stop();
        // The answer to that request must produce no callback after stop, and no further ad-list
        // request may follow.
        assertEquals(0, toldWithin(1000));
        assertEquals(1, server.count("/adlist"));

        // A load after stop starts over, and the first callback is again "finish".
        banner.load();
        awaitTold(1);
        assertEquals("finish", told.get(0));
    }

    @Test
    public void aListenerThatIsNoActivityNeedsAContext() throws Exception {
        // The listener here is not an Activity, so with no context set the constructor must throw
        // AdcContextNullPointerException.
        AdcUtils.setContext(null);
        try {
            new AdcBanner(listener, AdcBanner.BannerType.BANNER);
            fail();
        } catch (AdcContextNullPointerException expected) {
        }
    }
}
