/*
 * These tests drive Tracker, a bridge that takes JSON strings from a Unity caller and turns them
 * into calls on the tracking SDK. In the stubbed SDK, Nex8Tracker logs each event under the tag
 * "nex8tracking". The tests read those log lines back through Robolectric's ShadowLog to see which
 * calls reached the SDK and with what arguments. Tracker's own warnings are read from the separate
 * tag "nex8tracking.unity". Each test starts with a tracker initialized with the key "key" and an
 * emptied log.
 */
package net.brinenor.tracking.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /**
     * A full JSON item whose %s takes the name. It has no key for stock or costPrice, so the
     * events show those as null, while currency=JPY, quantity=2 and unitPrice=150.0 come from
     * "ecy", "eq" and "eup".
     */
    private static final String ITEM = "{\"ec1\":\"c1\",\"ec2\":\"c2\",\"ec3\":\"c3\",\"en\":\"%s\",\"ew\":\"w\",\"eu\":\"u\","
            + "\"ei\":\"i\",\"ei1\":\"l\",\"ei2\":\"s\",\"es\":\"sku\",\"ee\":\"e\",\"ecy\":\"JPY\",\"eq\":2,\"eup\":150}";

    /**
     * JUnit 4 makes a new instance of the test class for each test, so every test gets a fresh
     * Tracker.
     */
    private final Tracker tracker = new Tracker();

    @Before
    public void initialize() {
        tracker.initializeTracker(Robolectric.buildActivity(Activity.class).setup().get(), "key");
        // Emptying the log here means that only what the test itself causes is read.
        ShadowLog.clear();
    }

    /**
     * Strips the "[Release] " prefix that Nex8Tracker.track puts on events in Release mode, so
     * "[Release] openedApp" becomes "openedApp". Events tracked in Debug mode keep "[Debug] ", and
     * lines that Nex8Tracker logs directly, such as setTrackingMode, have no prefix.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nex8tracking")) {
            events.add(item.msg.replace("[Release] ", ""));
        }
        return events;
    }

    @Test
    public void aCallBeforeInitializeTrackerOnlyWarns() {
        // This tracker was never initialized, so the test expects only a warning and no SDK event.
        new Tracker().pageView("/top");
        assertEquals("The tracker has not been initialized.", ShadowLog.getLogsForTag("nex8tracking.unity").get(0).msg);
        assertTrue(events().isEmpty());
    }

    @Test
    public void aSecondInitializeKeepsTheFirstTrackerAndModeOneIsDebug() {
        // The second initialize passes key "other", but the opt-out URL below still carries "key",
        // which shows that the first SDK tracker is kept.
        tracker.initializeTracker(Robolectric.buildActivity(Activity.class).setup().get(), "other");
        assertEquals("The tracker has been already initialized.", ShadowLog.getLogsForTag("nex8tracking.unity").get(0).msg);
        // The expected log shows that mode 1 gives Debug and mode 0 gives Release.
        tracker.setTrackingMode(1);
        tracker.pageView("/top");
        tracker.setTrackingMode(0);
        final List<String> urls = new ArrayList<>();
        tracker.getOptOutUrl(urls::add);
        assertEquals(List.of("https://optout.tracking.example/?sdk_key=key"), urls);
        assertEquals(List.of("setTrackingMode Debug", "[Debug] pageView path=/top", "setTrackingMode Release",
                "getOptOutURL https://optout.tracking.example/?sdk_key=key"), events());
    }

    @Test
    public void boughtItemsNeedsTheOrderAndEveryTotal() {
        String items = "[" + String.format(ITEM, "tea") + "," + String.format(ITEM, "cup") + "]";
        // The order keys map as eo to orderNumber, ez to totalPrice, ed to totalDiscountPrice, ef
        // to totalDeliveryPrice and et to totalTaxPrice; the integers show up as doubles, so 300
        // becomes 300.0.
        tracker.boughtItems("{\"eo\":\"o-1\",\"ez\":300,\"ed\":10,\"ef\":5,\"et\":24,\"items\":" + items + "}");
        String event = events().get(0);
        assertTrue(event, event.startsWith("boughtItems orderNumber=o-1, totalPrice=300.0, totalDiscountPrice=10.0,"
                + " totalDeliveryPrice=5.0, totalTaxPrice=24.0, items=[Item{"));
        assertTrue(event, event.contains("name=tea") && event.contains("name=cup"));
        assertTrue(event, event.contains("currency=JPY, stock=null, quantity=2, costPrice=null, unitPrice=150.0"));

        // "ed" is left out here, and the count staying at 1 shows that no event is tracked without
        // every total.
        tracker.boughtItems("{\"eo\":\"o-2\",\"ez\":300,\"ef\":5,\"et\":24,\"items\":" + items + "}");
        assertEquals(1, events().size());
    }

    @Test
    public void anItemLackingARequiredKeyMakesTheItemsNull() {
        // Only the second item loses its "ecy" key, yet the expected event has items=null for the
        // whole array, not one item fewer.
        tracker.displayedItems("[" + String.format(ITEM, "tea") + "," + String.format(ITEM, "cup").replace("\"ecy\"", "\"x\"") + "]");
        assertEquals("displayedItems items=null", events().get(0));
    }

    @Test
    public void membersSexAndGenerationFollowTheirCodes() {
        // Code 1 for "sx" gives Male, 30 for "gn" gives Thirties, and "bt" is passed through as
        // birthTime.
        tracker.registeredMember("{\"oc\":\"cook\",\"pf\":\"Tokyo\",\"ac\":\"a1\",\"sx\":1,\"gn\":30,\"bt\":19900101}");
        // Code 2 gives Female, 25 for "gn" yields a null generation, and the missing "bt" gives a
        // null birthTime.
        tracker.loggedIn("{\"oc\":\"cook\",\"pf\":\"Tokyo\",\"ac\":\"a1\",\"sx\":2,\"gn\":25}");
        // This member lacks "ac", "gn" and "bt", and the test expects no member at all.
        tracker.loggedIn("{\"oc\":\"cook\",\"pf\":\"Tokyo\",\"sx\":1}");
        List<String> events = events();
        assertEquals("registeredMember member=Member{occupation=cook, residence=Tokyo, accountId=a1, sex=Male,"
                + " generation=Thirties, birthTime=19900101}", events.get(0));
        assertTrue(events.get(1), events.get(1).contains("sex=Female, generation=null, birthTime=null"));
        assertEquals("loggedIn member=null", events.get(2));
    }

    @Test
    public void customEventWithEmptyJsonHandsNullParameters() {
        // An empty JSON string gives null parameters rather than an empty array.
        tracker.customEvent("ev1", "");
        tracker.customEvent("ev2", "[{\"cp_key\":\"k\",\"cp_value\":\"v\"}]");
        assertEquals("customEvent id=ev1, parameters=null", events().get(0));
        assertEquals("customEvent id=ev2, parameters=[CustomParameter{key=k, value=v}]", events().get(1));
    }

    @Test
    public void openedAppRunsOnceTheUiThreadsQueueIsRun() throws Exception {
        // openedApp is called from a thread other than the main one, and the event appears only
        // after the main looper runs. This shows the call is posted to the UI thread rather than
        // made in place.
        Thread game = new Thread(tracker::openedApp);
        game.start();
        game.join();
        assertTrue(events().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("openedApp", events().get(0));
    }
}
