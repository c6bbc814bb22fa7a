package com.ixtatro.toolkit;

import android.util.Log;
import android.webkit.CookieManager;

public class SpecialCaseHandler {
    private static final String TAG = "SpecialCaseHandler";

    /**
     * Loads the system WebView before the ad SDK needs it; CookieManager.getInstance() does that
     * without a context. A failure is only logged.
     */
    public static void preloadWebView() {
        try {
            CookieManager.getInstance();
        } catch (Exception e) {
            Log.e(TAG, "preloadWebView: ", e);
        }
    }
}
