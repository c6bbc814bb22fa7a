/* Stand-in for the Adjust SDK (a service that is not served here): only what the plug-in calls; logs each call under the tag Adjust. */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Adjust {
    /** The attribution that Adjust reports: a JSON object with network, campaign, adgroup and creative; organic without it. */
    public static final String ATTRIBUTION_PROPERTY = "stubs.adjust.attribution";
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate: " + config.appToken + " " + config.environment);
        AdjustAttribution attribution = new AdjustAttribution();
        try {
            JSONObject json = new JSONObject(System.getProperty(ATTRIBUTION_PROPERTY, "{\"network\":\"Organic\"}"));
            attribution.network = json.optString("network");
            attribution.campaign = json.optString("campaign");
            attribution.adgroup = json.optString("adgroup");
            attribution.creative = json.optString("creative");
        } catch (Exception e) {
            Log.e(TAG, "onCreate: bad " + ATTRIBUTION_PROPERTY, e);
            return;
        }
        if (config.onAttributionChangedListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> config.onAttributionChangedListener.onAttributionChanged(attribution));
        }
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        Log.i(TAG, "appWillOpenUrl: " + url);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent: " + event.eventToken + " " + event.callbackParameters);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue: " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency
                + " network=" + adRevenue.adRevenueNetwork + " unit=" + adRevenue.adRevenueUnit
                + " placement=" + adRevenue.adRevenuePlacement);
    }
}
