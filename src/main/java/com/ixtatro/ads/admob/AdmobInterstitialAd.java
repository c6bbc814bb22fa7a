/*
 * Loads one full-screen interstitial at a time and forwards its load, show, impression, dismissal
 * and revenue events to the event bus. load sends a request only when no ad is held and
 * AdLoaderState allows it. A success stores the ad in _ad and resets retryCount, and a failure
 * increments it. show displays the held ad and clears _ad, so each loaded ad is shown once and the
 * next load becomes possible.
 */
package com.ixtatro.ads.admob;

import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;

public class AdmobInterstitialAd {
    private static final String TAG = "AdmobInterstitialAd";
    private Activity _activity;
    private String _placement;
    private AdLoaderState _loaderState;
    InterstitialAd _ad;
    public AdmobInterstitialAd (Activity activity, String placement) {
        this._activity = activity;
        this._placement = placement;
        this._loaderState = new AdLoaderState(5);
    }

    public void load() {
        if (!needToLoad()) return;
        _loaderState.lastLoadTime = System.currentTimeMillis();

        InterstitialAd.load(this._activity, this._placement, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The network and ad unit id are captured once here and reused by every callback
                // of this ad, which keeps them available after show clears _ad.
                String network = AdmobNetwork.getNetworkAlias(interstitialAd.getResponseInfo());
                String placement = interstitialAd.getAdUnitId();
                _ad = interstitialAd;
                _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        getEventBus().onInterstitialAdShowed(network, placement);
                        getEventBus().onInterstitialAdStarted();
                    }
                    @Override
                    public void onAdImpression() {
                        getEventBus().onAdImpression(
                                network,
                                placement,
                                AdFormat.InterstitialAd.name(),
                                AdmobNetwork.getAdSourceId(interstitialAd.getResponseInfo()));
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        getEventBus().onInterstitialAdDismissed(network, placement);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        getEventBus().onInterstitialAdFailedToShow(network, placement, AdmobNetwork.formatError(adError));
                    }
                });
                // Revenue arrives in micros, and dividing by one million turns 250,000 into 0.25
                // in the reported currency.
                _ad.setOnPaidEventListener(adValue -> {
                    String precisionType = AdmobNetwork.getPrecisionTypeName(adValue.getPrecisionType());
                    getEventBus().onAdImpressionRevenue(network, placement, AdFormat.InterstitialAd.name(), precisionType, adValue.getCurrencyCode(), adValue.getValueMicros() / 1000000f);
                });

                getEventBus().onInterstitialAdLoaded(network, placement);
                _loaderState.retryCount = 0;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String network = AdmobNetwork.getNetworkAlias(loadAdError.getResponseInfo());
                // The failure gives no ad object to read an ad unit id from, so the placement is
                // sent empty.
                getEventBus().onInterstitialAdFailedToLoad(network, "", AdmobNetwork.formatError(loadAdError));
                _loaderState.retryCount++;
            }
        });
    }

    public void show() {
        if (!isAvailable()) {
            Log.e(TAG, "show: ad is null.");
            return;
        }

        // _ad is cleared right after show. The ad's callbacks still fire through the object
        // captured in onAdLoaded.
        _ad.show(_activity);
        _ad = null;
    }

    public boolean isAvailable() {
        return _ad != null;
    }

    public boolean needToLoad() { return !isAvailable() && _loaderState.isTimeout(); }
}
