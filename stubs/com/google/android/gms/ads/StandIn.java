/* Stand-in for the Google Mobile Ads SDK (an ad service that is not served here): only what the plug-in calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What the stand-in's ad objects share: answers on the main looper, one served source, one paid value. */
final class StandIn {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final String DOMAIN = "com.google.android.gms.ads";

    private StandIn() {}

    /** A loaded ad's response; a failed load's response names no source. */
    static ResponseInfo response(boolean served) {
        return new ResponseInfo(served ? new AdapterResponseInfo("AdMob Network", "5450213213286189855") : null);
    }

    /** Null when the ad unit id is of the form ca-app-pub-N/N, else the error the load fails with. */
    static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) return null;
        return new LoadAdError(1, "Invalid ad unit id: " + adUnitId, DOMAIN, response(false));
    }

    static AdValue paidValue() {
        return new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 1500);
    }
}
