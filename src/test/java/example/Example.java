/*
 * Runs its steps in order on one live Activity: Util's device facts, a RequestManager request to
 * the local ad server, a series of Tracker calls, and an AdcBanner load. Results from background
 * threads come back through bounded blocking queues polled with a 15-second limit, so a missing
 * callback prints null instead of hanging. The banner also needs the main looper pumped by hand.
 * The server is stopped in finally so a failed step never leaves it running for later tests.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrora.ad.util.Util;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.ralravex.smaad.video.ad.request.RequestManager;

import net.brinenor.tracking.unity.Tracker;
import net.talterel.adserver.AdServer;
import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.data.AdcBannerData;
import net.talterel.sdk.listener.AdcBannerListener;
import net.talterel.sdk.util.AdcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: it plays the part of the app and the game that load these SDK parts, on Robolectric's
 * device, and prints what each part gives back. Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * A format template for one item, with eight %s slots and one %d slot.
     */
    private static final String ITEM = "{\"ec1\":\"Drinks\",\"ec2\":\"Tea\",\"ec3\":\"Green\",\"en\":\"%s\",\"ew\":\"https://shop.example/%s\","
            + "\"eu\":\"game://shop/%s\",\"ei\":\"%s\",\"ei1\":\"https://shop.example/%s_l.png\",\"ei2\":\"https://shop.example/%s_s.png\","
            + "\"es\":\"%s-1\",\"ee\":\"A cup of %s\",\"ecy\":\"JPY\",\"eq\":1,\"eup\":%d}";

    private static String item(String name, int price) {
        // The name fills all eight %s slots and the price fills the %d; for example,
        // item("sencha", 300) gives en and ei of sencha and eup of 300.
        return String.format(ITEM, name, name, name, name, name, name, name, name, price);
    }

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        try {
            // setup() moves the Activity through create, start and resume, giving the SDK calls a
            // live Context.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The app's label, as its manifest would give it.
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                    .applicationInfo.nonLocalizedLabel = "My Game";

            System.out.println("== Util");
            System.out.println("isNetworking: " + Util.isNetworking(activity) + ", isWifi: " + Util.isWifi(activity));
            System.out.println("width, height, density: " + Arrays.toString(Util.getWidthAndHeigth(activity)));
            System.out.println("MAC address: " + Util.getMacAddress(activity));
            System.out.println("application name: " + Util.getApplicationName(activity));

            System.out.println("== RequestManager");
            // The callback runs on a worker thread, so a queue hands its text to the test thread;
            // one slot suffices for one request.
            final BlockingQueue<String> responses = new ArrayBlockingQueue<>(1);
            String id = RequestManager.getInstance().requestByUrl("http://localhost:" + AdServer.PORT + "/adlist?media_id=1001",
                    (startTimestamp, requestId, responseCode, responseData) ->
                            responses.add("request " + requestId + ": " + responseCode + " " + responseData));
            System.out.println("requestByUrl returned " + id);
            System.out.println(responses.poll(15, TimeUnit.SECONDS));

            System.out.println("== Tracker (the tracking SDK stand-in's log lines)");
            // Sends Robolectric's captured log to standard output so the Tracker's log lines print
            // among the others; it is set back to null once the Tracker steps end.
            ShadowLog.stream = System.out;
            Tracker tracker = new Tracker();
            tracker.initializeTracker(activity, "example-sdk-key");
            tracker.setTrackingMode(1);
            tracker.openedApp();
            tracker.startSession();
            tracker.displayedItems("[" + item("sencha", 300) + "," + item("matcha", 500) + "]");
            // The items' eup values, 300 and 500, add up to the ez of 800.
            tracker.boughtItems("{\"eo\":\"order-1\",\"ez\":800,\"ed\":50,\"ef\":0,\"et\":64,\"items\":[" + item("sencha", 300) + "," + item("matcha", 500) + "]}");
            tracker.registeredMember("{\"oc\":\"engineer\",\"pf\":\"Tokyo\",\"ac\":\"player-1\",\"sx\":1,\"gn\":30,\"bt\":19900401}");
            tracker.loggedIn("{\"oc\":\"engineer\",\"pf\":\"Tokyo\",\"ac\":\"player-1\",\"sx\":1,\"gn\":30}");
            tracker.pageView("/shop/tea");
            tracker.searchedItems("matcha");
            tracker.customEvent("level_clear", "[{\"cp_key\":\"level\",\"cp_value\":\"3\"},{\"cp_key\":\"stars\",\"cp_value\":\"2\"}]");
            tracker.getOptOutUrl(url -> System.out.println("opt-out URL: " + url));
            tracker.endSession();
            ShadowLog.stream = null;

            System.out.println("== AdcBanner");
            final BlockingQueue<String> banners = new ArrayBlockingQueue<>(1);
            // Set before the banner is built, because SDK code such as AdcController reads the
            // Context through AdcUtils.getContext().
            AdcUtils.setContext(activity);
            AdcBanner banner = new AdcBanner(new AdcBannerListener() {
                @Override
                public void onAdcBannerDidFinishLoad(AdcBannerData data) {
                    banners.add("link: " + data.getLinkUrl() + "\ntype tag: " + data.getTypeTag() + "\nHTML:\n" + data.getHtml());
                }

                @Override
                public void onAdcBannerDidReceiveAd(AdcBannerData data) {
                }

                @Override
                public void onAdcBannerDidFailReceiveAd(AdcBanner.BannerFailResult result) {
                    // A failure is queued too, so the wait below ends on either outcome.
                    banners.add("failed: " + result);
                }
            }, AdcBanner.BannerType.BANNER);
            banner.setTypeTag("top");
            banner.load();
            // The banner's timers and the SDK post to the main thread: run it as the device would.
            long deadline = System.currentTimeMillis() + 15000;
            // idle() runs what is already posted to the main looper, and the short sleep gives
            // background threads time between passes. The loop stops at the first queued result or
            // after 15 seconds.
            while (banners.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Prints null when neither callback arrived before the deadline.
            System.out.println(banners.poll());
            banner.stop();
        } finally {
            server.stop();
        }
    }
}
