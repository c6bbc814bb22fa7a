/* Stand-in for the Google Mobile Ads SDK (an ad service that is not served here): only what the plug-in calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdImpression() {}
}
