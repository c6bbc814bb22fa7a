/* Stand-in for the Google Mobile Ads SDK (an ad service that is not served here): only what the plug-in calls. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** What the stand-in's interstitial, rewarded and app-open ads share: loading and showing. */
public abstract class FullScreenAd {
    private final String adUnitId;
    private ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {};
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper: the ad, or the error when the ad unit id is malformed. */
    protected static <AdT extends FullScreenAd> void load(AdT ad, AdLoadCallback<AdT> callback) {
        FullScreenAd loaded = ad;
        StandIn.MAIN.post(() -> {
            LoadAdError error = StandIn.checkAdUnitId(loaded.adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            loaded.responseInfo = StandIn.response(true);
            callback.onAdLoaded(ad);
        });
    }

    public String getAdUnitId() { return adUnitId; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

    /** Showed, impression, paid event, the reward where there is one, dismissed; an ad shows once. */
    protected void present(OnUserEarnedRewardListener rewardListener) {
        StandIn.MAIN.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", StandIn.DOMAIN));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandIn.paidValue());
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem("coins", 10));
            callback.onAdDismissedFullScreenContent();
        });
    }
}
