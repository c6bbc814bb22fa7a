package com.ixtatro.ads.admob;

import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Starts the Mobile Ads SDK and tells the event bus when it is ready; helpers that turn SDK
 * values into the strings that events carry.
 */
public class AdmobNetwork {
    private static final String TAG = "AdmobNetwork";

    public AdmobNetwork(Activity activity) {
        MobileAds.initialize(activity, initializationStatus -> {
            Log.i(TAG, "Mobile Ads SDK initialized");
            getEventBus().onNetworkInitialized();
        });
    }

    public static String formatError(AdError adError) {
        return String.format("code: %d, domain: %s, message: %s",
                adError.getCode(), adError.getDomain(), adError.getMessage());
    }

    public static String getPrecisionTypeName(int precisionType) {
        switch (precisionType) {
            case AdValue.PrecisionType.ESTIMATED: return "ESTIMATED";
            case AdValue.PrecisionType.PUBLISHER_PROVIDED: return "PUBLISHER_PROVIDED";
            case AdValue.PrecisionType.PRECISE: return "PRECISE";
            default: return "UNKNOWN";
        }
    }

    /**
     * The name of the ad source that served the ad; "" with no response or no served source.
     */
    public static String getNetworkAlias(ResponseInfo responseInfo) {
        AdapterResponseInfo adapter = responseInfo == null ? null : responseInfo.getLoadedAdapterResponseInfo();
        return adapter == null ? "" : adapter.getAdSourceName();
    }

    public static String getAdSourceId(ResponseInfo responseInfo) {
        AdapterResponseInfo adapter = responseInfo == null ? null : responseInfo.getLoadedAdapterResponseInfo();
        return adapter == null ? "" : adapter.getAdSourceId();
    }
}
