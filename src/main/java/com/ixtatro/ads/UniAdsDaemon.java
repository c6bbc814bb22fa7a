/*
 * Keeps ad requests going while the app is in the started state. As a lifecycle observer it starts
 * a repeating main-thread tick in onStart and stops it in onStop. Each tick walks the six formats
 * in UniAds and calls load() on those that are both enabled and created, leaving each loader to
 * decide whether a request goes out.
 */
package com.ixtatro.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * While the app is started, calls load() about once a second on each enabled format whose ad
 * object exists; each loader's needToLoad() decides whether a request goes out.
 */
public class UniAdsDaemon implements DefaultLifecycleObserver {
    private static final long INTERVAL_MS = 1000;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * The tick re-posts itself only after its work, so ticks come one second apart plus the time
     * loading takes, all on the main thread.
     */
    private final Runnable _tick = new Runnable() {
        @Override
        public void run() {
            loadEnabledAds();
            _handler.postDelayed(this, INTERVAL_MS);
        }
    };

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // Removing first keeps a second onStart without an onStop between from starting a second
        // chain of ticks.
        _handler.removeCallbacks(_tick);
        _handler.post(_tick);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        _handler.removeCallbacks(_tick);
    }

    private static void loadEnabledAds() {
        if (UniAds.bannerEnable && UniAds.banner != null) UniAds.banner.load();
        if (UniAds.mediumRectangleEnable && UniAds.mediumRectangle != null) UniAds.mediumRectangle.load();
        if (UniAds.interstitialAdEnable && UniAds.interstitialAd != null) UniAds.interstitialAd.load();
        if (UniAds.rewardedAdEnable && UniAds.rewardedAd != null) UniAds.rewardedAd.load();
        if (UniAds.rewardedInterstitialAdEnable && UniAds.rewardedInterstitialAd != null) UniAds.rewardedInterstitialAd.load();
        if (UniAds.openAdEnable && UniAds.openAd != null) UniAds.openAd.load();
    }
}
