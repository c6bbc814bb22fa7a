/*
 * Loads and shows one app-open ad at a time through the Google Mobile Ads SDK, and reports each
 * lifecycle step to the shared event bus. load() sends a request only when needToLoad() allows it,
 * and it stamps _loaderState.lastLoadTime first. The load callback stores the ad in _ad, attaches
 * the show and revenue listeners, and resets or raises the retry count. show() uses up _ad and
 * clears it so that a later load() can fetch a new one. isAvailable() treats an ad as unusable
 * once four hours have passed since its request began.
 */
package com.ixtatro.ads.admob;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;

public class AdmobOpenAd {

    private static final String TAG = "AdmobOpenAd";
    private final Activity _activity;
    private final String _placement;
    private final int _orientation;
    private final AdLoaderState _loaderState;

    AppOpenAd _ad;

    public AdmobOpenAd(Activity activity, String placement) {
        _activity = activity;
        _placement = placement;
        // Orientation is read once, here. Any value other than portrait, including undefined, is
        // requested as landscape, and a later rotation does not change it.
        _orientation = _activity.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
        _loaderState = new AdLoaderState(20);
    }

    //load ad
    public void load() {
        if (!needToLoad())
            return;

        // The time is stamped before the request is sent, so the four-hour window in isAvailable
        // starts when the request begins, not when the ad arrives.
        _loaderState.lastLoadTime = System.currentTimeMillis();

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(_activity, _placement, request, _orientation, new AppOpenAd.AppOpenAdLoadCallback() {

            // on load success
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                // Network alias and ad unit id are captured once, so every later callback for this
                // ad reports the same pair.
                final String network = AdmobNetwork.getNetworkAlias(appOpenAd.getResponseInfo());
                final String placement = appOpenAd.getAdUnitId();
                _ad = appOpenAd;
                _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        getEventBus().onOpenAdShowed(network, placement);
                    }

                    public void onAdImpression() {
                        getEventBus().onAdImpression(network, placement, AdFormat.OpenAd.name(), AdmobNetwork.getAdSourceId(appOpenAd.getResponseInfo()));
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        getEventBus().onOpenAdDismissed(network, placement);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        getEventBus().onOpenAdFailedToShow(network, placement, AdmobNetwork.formatError(adError));
                    }

                });

                //Paid event listener
                _ad.setOnPaidEventListener(adValue -> {
                    final String precision = AdmobNetwork.getPrecisionTypeName(adValue.getPrecisionType());
                    // Revenue arrives in micros and is scaled to whole currency units; for
                    // example, 2,500,000 micros is reported as 2.5.
                    getEventBus().onAdImpressionRevenue(network, placement, AdFormat.OpenAd.name(),
                            precision,
                            adValue.getCurrencyCode(),
                            adValue.getValueMicros() / 1_000_000f);
                });

                getEventBus().onOpenAdLoaded(network, placement);
                // A successful load clears the retry count that onAdFailedToLoad raises.
                _loaderState.retryCount = 0;
            }

            // on load failed
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String networkAlias = AdmobNetwork.getNetworkAlias(loadAdError.getResponseInfo());
                // Placement is reported as empty on failure because there is no loaded ad to
                // supply an ad unit id.
                getEventBus().onOpenAdFailedToLoad(networkAlias, "",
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

        _ad.show(_activity);
        // Clearing _ad after showing stops the same ad from being shown twice and leaves
        // needToLoad depending only on isTimeout.
        _ad = null;
    }

    public boolean isAvailable() {
        // 4 * 1000 * 60 * 60 is 14,400,000 ms, which fits in an int. A held ad older than this
        // still stays referenced, but it counts as unavailable, so needToLoad lets a new load
        // replace it.
        return _ad != null && (System.currentTimeMillis() - _loaderState.lastLoadTime) < 4 * 1000 * 60 * 60; // 4 hours
    }

    public boolean needToLoad() {
        return !isAvailable() && _loaderState.isTimeout();
    }
}
