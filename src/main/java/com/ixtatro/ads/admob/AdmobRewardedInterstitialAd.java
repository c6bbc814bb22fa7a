/*
 * Loads and shows one rewarded interstitial ad at a time, and reports its lifecycle, revenue and
 * earned reward on the shared event bus. load() fires only when needToLoad() allows it, and it
 * records the request time in _loaderState before calling the SDK. On success the callback stores
 * the ad, attaches the full-screen and paid-event listeners, and resets the retry count; on
 * failure it reports the error and raises that count. show() shows the held ad with a reward
 * listener and then discards it, so the next load() can fetch a new one.
 */
package com.ixtatro.ads.admob;

import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;

public class AdmobRewardedInterstitialAd {

    private static final String TAG = "RewardedInterstitialAd";
    private Activity _activity;
    private String _placement;

    private AdLoaderState _loaderState;
    RewardedInterstitialAd _ad;

    public AdmobRewardedInterstitialAd(Activity activity, String placement) {
        _activity = activity;
        _placement = placement;

        _loaderState = new AdLoaderState(10);
    }

    //Load ad request
    public void load() {
        // When an ad is already held this returns at once; otherwise _loaderState.isTimeout()
        // decides whether a new request may start.
        if(!needToLoad())
            return;

        // The time is recorded before the request, so it marks the attempt itself, whether or not
        // it succeeds.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        RewardedInterstitialAd.load(_activity, _placement, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {

            //called when ad load success
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {

                // Alias and ad unit id are taken from the loaded ad, not from _placement, and are
                // shared by all the listeners attached below.
                final String network = AdmobNetwork.getNetworkAlias(ad.getResponseInfo());
                final String placement = ad.getAdUnitId();

                _ad = ad;

                //Full screen content callbacks
                _ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                    public void onAdShowedFullScreenContent() {
                        getEventBus().onRewardedInterstitialAdShowed(network, placement);
                    }

                    public void onAdImpression() {
                        // The impression event tags the format by its enum name and adds the ad
                        // source id from the response info.
                        getEventBus().onAdImpression(network, placement, AdFormat.RewardedInterstitialAd.name(), AdmobNetwork.getAdSourceId(ad.getResponseInfo()));
                    }

                    public void onAdDismissedFullScreenContent() {
                        getEventBus().onRewardedInterstitialAdDismissed(network, placement);
                    }

                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        getEventBus().onRewardedInterstitialAdFailedToShow(network, placement,
                                AdmobNetwork.formatError(adError));
                    }
                });

                //Paid event listener
                _ad.setOnPaidEventListener(adValue -> {
                    final String precision = AdmobNetwork.getPrecisionTypeName(adValue.getPrecisionType());
                    // valueMicros is divided by 1,000,000 as a float; for example, 1,200,000
                    // micros is sent as 1.2 in adValue's currency.
                    getEventBus().onAdImpressionRevenue(network,
                            placement, AdFormat.RewardedInterstitialAd.name(),
                            precision,
                            adValue.getCurrencyCode(),
                            adValue.getValueMicros() / 1_000_000f);
                });

                getEventBus().onRewardedInterstitialAdLoaded(network, placement);
                // A success resets the retry count; failures in onAdFailedToLoad increase it one
                // at a time.
                _loaderState.retryCount = 0;
            }

            //called when failed to load
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                String networkAlias = AdmobNetwork.getNetworkAlias(loadAdError.getResponseInfo());
                // An empty placement is sent because a failed load gives no ad to read an ad unit
                // id from.
                getEventBus().onRewardedInterstitialAdFailedToLoad(networkAlias, "",
                        AdmobNetwork.formatError(loadAdError));

                _loaderState.retryCount++;
            }
        });
    }

    //check availability & show
    public void show() {

        if (!isAvailable()) {
            Log.e(TAG, "show: ad is null.");
            return;
        }

        // These are captured before _ad is cleared, because the reward listener may fire after
        // this method has returned.
        final String network = AdmobNetwork.getNetworkAlias(_ad.getResponseInfo());
        final String placement = _ad.getAdUnitId();

        _ad.show(_activity, rewardItem -> {
            int rewardAmount = rewardItem.getAmount();
            String rewardType = rewardItem.getType();
            // Reward type and amount go to the event bus as the SDK supplies them.
            getEventBus().onRewardedInterstitialAdEarnedReward(network, placement, rewardType, rewardAmount);
        });
        // After this, isAvailable is false until a later load succeeds, so a second show() call
        // only logs an error.
        _ad = null;
    }

    public boolean isAvailable() {
        // There is no age check, so a loaded ad stays available until it is shown.
        return _ad != null;
    }

    public boolean needToLoad() {
        return !isAvailable() && _loaderState.isTimeout();
    }
}
