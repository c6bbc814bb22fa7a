/*
 * Loads and shows one rewarded ad at a time, and sends the load, show, impression, revenue and
 * reward events to the shared event bus. load() is gated by needToLoad() and stamps the request
 * time in _loaderState. The load callback keeps the ad in _ad and wires its listeners, or raises
 * the retry count on failure. show() hands the ad to the SDK with a reward callback, then drops
 * the reference. Unlike the app-open ad, a held rewarded ad has no age limit: it stays available
 * until it is shown.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;

public class AdmobRewardedAd {

    private static final String TAG = "AdmobRewardedAd";
    private Activity _activity;
    private String _placement;

    private AdLoaderState _loaderState;
    RewardedAd _ad;


    public AdmobRewardedAd(Activity activity, String placement) {
        _activity = activity;
        _placement = placement;

        _loaderState = new AdLoaderState(10);
    }

    //load ad
    public void load() {

        // A request is skipped while an ad is held. While a request is still pending, _ad is null,
        // so only _loaderState.isTimeout() can hold back a second request.
        if (!needToLoad())
            return;

        // The stamp is written before the SDK call, so it records when the request started, even
        // if the load later fails.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        RewardedAd.load(_activity,
                _placement, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    public void onAdLoaded(@NonNull RewardedAd ad) {

                        // These values are captured once at load time and shared by every callback
                        // below, so all events for this ad carry the same network and ad unit id.
                        final String network = AdmobNetwork.getNetworkAlias(ad.getResponseInfo());
                        final String placement = ad.getAdUnitId();

                        _ad = ad;

                        //Full screen content callbacks
                        _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                getEventBus().onRewardedAdShowed(network, placement);
                            }

                            public void onAdImpression() {
                                // Impression events also carry the ad source id, read from the
                                // same response info as the network alias.
                                getEventBus().onAdImpression(network, placement, AdFormat.RewardedAd.name(), AdmobNetwork.getAdSourceId(ad.getResponseInfo()));
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                getEventBus().onRewardedAdDismissed(network, placement);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                getEventBus().onRewardedAdFailedToShow(network, placement, AdmobNetwork.formatError(adError));
                            }

                        });

                        //Paid event listener
                        _ad.setOnPaidEventListener(adValue -> {
                            final String precision = AdmobNetwork.getPrecisionTypeName(adValue.getPrecisionType());
                            // Micros are divided by one million as a float; for example, 150,000
                            // micros becomes 0.15 in the reported currency code.
                            getEventBus().onAdImpressionRevenue(network, placement, AdFormat.RewardedAd.name(),
                                    precision,
                                    adValue.getCurrencyCode(),
                                    adValue.getValueMicros() / 1_000_000f);
                        });

                        getEventBus().onRewardedAdLoaded(network, placement);
                        // The retry count goes back to zero only on success; each failure below
                        // adds one.
                        _loaderState.retryCount = 0;
                    }

                    public void onAdFailedToLoad(LoadAdError adError) {
                        String networkAlias = AdmobNetwork.getNetworkAlias(adError.getResponseInfo());
                        // The placement argument is empty because a failed load has no ad object
                        // to read an ad unit id from.
                        getEventBus().onRewardedAdFailedToLoad(networkAlias, "",
                                AdmobNetwork.formatError(adError));

                        _loaderState.retryCount++;
                    }
                }
        );
    }

    //check availability & show
    public void show() {

        if (!isAvailable()) {
            Log.e(TAG, "show: ad is null.");
            return;
        }

        // Network and placement are read before showing because _ad is set to null right after
        // show, and the reward callback runs later.
        final String network = AdmobNetwork.getNetworkAlias(_ad.getResponseInfo());
        final String placement = _ad.getAdUnitId();

        _ad.show(_activity, rewardItem -> {
            int rewardAmount = rewardItem.getAmount();
            String rewardType = rewardItem.getType();
            // Reward type and amount from the RewardItem are passed on unchanged.
            getEventBus().onRewardedAdEarnedReward(network, placement, rewardType, rewardAmount);
        });
        // Dropping the reference makes isAvailable false and lets the next load() fetch a new ad.
        _ad = null;
    }

    public boolean isAvailable() {
        // Availability means only that an ad is held; there is no expiry check as in the app-open
        // ad.
        return _ad != null;
    }

    public boolean needToLoad() {
        return !isAvailable() && _loaderState.isTimeout();
    }
}
