/*
 * Bridges string-based calls into Nex8Tracker: every public method first checks through isEnabled
 * that initializeTracker has supplied both an activity and a tracker, and returns early otherwise.
 * Methods that take JSON convert it into Item, Member or CustomParameter objects through the
 * static helpers, then forward the result. When parsing fails, the helpers log a warning and hand
 * null to the tracker in place of the objects. Only openedApp and optOutTracking are posted to the
 * activity's UI thread. The other calls run on the caller's thread.
 */
package net.brinenor.tracking.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import net.brinenor.tracking.android.CustomParameter;
import net.brinenor.tracking.android.Item;
import net.brinenor.tracking.android.Member;
import net.brinenor.tracking.android.Nex8Tracker;
import net.brinenor.tracking.android.Nex8Tracking;
import net.brinenor.tracking.android.TrackingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {
    //region - Fields -
    private static final String TAG = "nex8tracking.unity";

    /**
     * Holds the activity from the latest initializeTracker call. It is the UI-thread target for
     * openedApp and optOutTracking and is passed to startSession and endSession.
     */
    private Activity mActivity;
    /**
     * Stays null until initializeTracker runs, and is created at most once.
     */
    private Nex8Tracker mTracker;
    /**
     * Maps decade numbers from the member key "gn" to generation values. Only 10 through 70 in
     * steps of ten are keys, so any other number leaves the generation unset.
     */
    private static SparseArray<Member.Generation> sGenerations = new SparseArray<Member.Generation>();

    static {
        sGenerations.append(10, Member.Generation.Tenth);
        sGenerations.append(20, Member.Generation.Twenties);
        sGenerations.append(30, Member.Generation.Thirties);
        sGenerations.append(40, Member.Generation.Forties);
        sGenerations.append(50, Member.Generation.Fifties);
        sGenerations.append(60, Member.Generation.Sixties);
        sGenerations.append(70, Member.Generation.SeventiesOver);
    }
    //endregion

    //region - Methods -
    public void initializeTracker(final Activity activity, final String sdkKey) {
        // This is assigned before the null check. A repeated call therefore swaps the activity but
        // keeps the tracker built with the first sdkKey.
        mActivity = activity;
        if (null == mTracker) {
            mTracker = Nex8Tracking.newTracker(activity, sdkKey);
        } else {
            warning("The tracker has been already initialized.");
        }
    }

    public void setTrackingMode(final int trackingModeNumber) {
        if (!isEnabled()) {
            return;
        }

        // Only 1 selects Debug. Any other number, such as 0 or 2, selects Release.
        mTracker.setTrackingMode(1 == trackingModeNumber
                ? TrackingMode.Debug
                : TrackingMode.Release);
    }

    public void openedApp() {
        if (!isEnabled()) {
            return;
        }

        // The call is posted, so it runs after this method returns rather than on the caller's
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTracker.openedApp();
            }
        });
    }

    public void optOutTracking() {
        if (!isEnabled()) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTracker.optOutTracking();
            }
        });
    }

    public void getOptOutUrl(final Nex8Tracker.Callback callback) {
        if (!isEnabled()) {
            return;
        }

        // When the tracker is not initialized, this line is never reached and the callback is
        // never handed to the tracker.
        mTracker.getOptOutURL(callback);
    }

    public void startSession() {
        if (!isEnabled()) {
            return;
        }

        mTracker.startSession(mActivity);
    }

    public void endSession() {
        if (!isEnabled()) {
            return;
        }

        mTracker.endSession(mActivity);
    }

    public void displayedItems(final String json) {
        if (!isEnabled()) {
            return;
        }

        // If the string is not a valid array, or any element lacks a required key, tryCreateItems
        // returns null and that null is forwarded.
        mTracker.displayedItems(tryCreateItems(json));
    }

    public void addedToShippingCart(final String json) {
        if (!isEnabled()) {
            return;
        }

        mTracker.addedToShippingCart(tryCreateItems(json));
    }

    public void boughtItems(final String json) {
        if (!isEnabled()) {
            return;
        }

        try {
            // The keys eo, ez, ed, ef, et and items are all read with required getters. A missing
            // or mistyped one jumps to the catch, so nothing is sent and only a warning is logged.
            final JSONObject purchaseInfo = new JSONObject(json);
            final String orderNumber = purchaseInfo.getString("eo");
            final double totalPrice = purchaseInfo.getDouble("ez");
            final double totalDiscountPrice = purchaseInfo.getDouble("ed");
            final double totalDeliveryPrice = purchaseInfo.getDouble("ef");
            final double totalTaxPrice = purchaseInfo.getDouble("et");
            final JSONArray items = purchaseInfo.getJSONArray("items");

            // Item failures do not abort this call, because the array overload catches its own
            // exception. The purchase is still reported, with null items.
            mTracker.boughtItems(orderNumber,
                    totalPrice,
                    totalDiscountPrice,
                    totalDeliveryPrice,
                    totalTaxPrice,
                    tryCreateItems(items));
        } catch (final JSONException ex) {
            warning(ex.toString());
        }
    }

    public void registeredMember(final String json) {
        if (!isEnabled()) {
            return;
        }

        // A malformed member string reaches the tracker as null.
        mTracker.registeredMember(tryCreateMember(json));
    }

    public void loggedIn(final String json) {
        if (!isEnabled()) {
            return;
        }

        mTracker.loggedIn(tryCreateMember(json));
    }

    public void pageView(final String path) {
        if (!isEnabled()) {
            return;
        }

        mTracker.pageView(path);
    }

    public void searchedItems(final String keyword) {
        if (!isEnabled()) {
            return;
        }

        mTracker.searchedItems(keyword);
    }

    public void customEvent(final String customEventId, final String json) {
        if (!isEnabled()) {
            return;
        }

        // An empty or null json string is allowed and yields null parameters.
        mTracker.customEvent(customEventId, tryCreateCustomParameters(json));
    }
    //endregion

    //region - Helper methods -
    private boolean isEnabled() {
        // Both references must be set. An activity alone or a tracker alone still counts as
        // uninitialized.
        final boolean isEnabled = (null != mActivity) && (null != mTracker);
        if (!isEnabled) {
            warning("The tracker has not been initialized.");
        }
        return isEnabled;
    }

    private static Item[] tryCreateItems(final String json) {
        Item[] items = null;
        try {
            // Both a malformed string and a bad element end in null, each with its own warning.
            items = tryCreateItems(new JSONArray(json));
        } catch (JSONException ex) {
            warning(ex.toString());
        }

        return items;
    }

    private static Item[] tryCreateItems(final JSONArray jsonArray) {
        Item[] items = null;
        try {
            final int count = jsonArray.length();
            // The array is sized from the input: three elements give length 3, filled in order.
            items = new Item[count];
            for (int index = 0; index < count; ++index) {
                final JSONObject itemJson = jsonArray.getJSONObject(index);
                items[index] = tryCreateItem(itemJson);
            }
        } catch (JSONException ex) {
            warning(ex.toString());
            // Setting null here means a partly filled array is never returned, so one bad element
            // discards the whole list.
            items = null;
        }

        return items;
    }

    private static Item tryCreateItem(final JSONObject json) throws JSONException {
        // All twelve string keys are read with getString and are therefore required. A missing one
        // throws to the array loop, which drops every item.
        final Item.Builder builder = new Item.Builder()
                .category1(json.getString("ec1"))
                .category2(json.getString("ec2"))
                .category3(json.getString("ec3"))
                .name(json.getString("en"))
                .webSiteUrl(json.getString("ew"))
                .appUrlScheme(json.getString("eu"))
                .code(json.getString("ei"))
                .largeImageUrl(json.getString("ei1"))
                .smallImageUrl(json.getString("ei2"))
                .sku(json.getString("es"))
                .explanation(json.getString("ee"))
                .currency(json.getString("ecy"));

        // The numeric fields are optional. An absent key leaves that builder field untouched.
        if (json.has("est")) {
            builder.stock(json.getInt("est"));
        }

        if (json.has("eq")) {
            builder.quantity(json.getInt("eq"));
        }

        if (json.has("ecp")) {
            builder.costPrice(json.getDouble("ecp"));
        }

        if (json.has("eup")) {
            builder.unitPrice(json.getDouble("eup"));
        }

        if (json.has("ea")) {
            builder.amountPrice(json.getDouble("ea"));
        }

        return builder.build();
    }

    private static Member tryCreateMember(final String json) {
        try {
            final JSONObject memberJson = new JSONObject(json);

            final Member.Builder builder = new Member.Builder()
                    .occupation(memberJson.getString("oc"))
                    .residence(memberJson.getString("pf"))
                    .accountId(memberJson.getString("ac"));

            // "sx" is required. 0 leaves sex unset, 1 gives Male, and any other nonzero value,
            // such as 2, gives Female.
            final int sexNumber = memberJson.getInt("sx");
            if (0 != sexNumber) {
                builder.sex(1 == sexNumber
                        ? Member.Sex.Male
                        : Member.Sex.Female);
            }

            if (memberJson.has("gn")) {
                final int generationNumber = memberJson.getInt("gn");
                // indexOfKey is negative for an absent key. For example, gn 30 gives Thirties,
                // while gn 35 sets no generation at all rather than rounding.
                if (0 <= sGenerations.indexOfKey(generationNumber)) {
                    builder.generation(sGenerations.get(generationNumber));
                }
            }

            if (memberJson.has("bt")) {
                builder.birthTime(memberJson.getInt("bt"));
            }

            return builder.build();
        } catch (final JSONException ex) {
            warning(ex.toString());
            // A missing oc, pf, ac or sx, or unparsable input, makes the whole member null.
            return null;
        }
    }

    private static CustomParameter[] tryCreateCustomParameters(final String json) {
        // TextUtils.isEmpty is true for both null and "", so either returns null without logging a
        // warning.
        if (!TextUtils.isEmpty(json)) {
            try {
                return tryCreateCustomParameters(new JSONArray(json));
            } catch (JSONException ex) {
                warning(ex.toString());
            }
        }
        return null;
    }

    private static CustomParameter[] tryCreateCustomParameters(final JSONArray jsonArray) {
        // On null input this returns null. A bad element also yields null, after the warning.
        if (null != jsonArray) {
            try {
                final int count = jsonArray.length();
                final CustomParameter[] customParameters = new CustomParameter[count];
                for (int index = 0; index < count; ++index) {
                    final JSONObject json = jsonArray.getJSONObject(index);
                    customParameters[index] = tryCreateCustomParameter(json);
                }
                return customParameters;
            } catch (JSONException ex) {
                warning(ex.toString());
            }
        }
        return null;
    }

    /**
     * Both cp_key and cp_value are required. A missing one throws to the loop, which then drops
     * the entire parameter list.
     */
    private static CustomParameter tryCreateCustomParameter(final JSONObject json) throws JSONException {
        final CustomParameter.Builder builder = new CustomParameter.Builder()
                .key(json.getString("cp_key"))
                .value(json.getString("cp_value"));

        return builder.build();
    }

    /**
     * Every parse failure in this class is reported only through this Android warning, tagged with
     * TAG.
     */
    private static void warning(final String log) {
        Log.w(TAG, log);
    }
}
