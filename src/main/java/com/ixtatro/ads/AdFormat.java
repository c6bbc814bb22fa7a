package com.ixtatro.ads;

/**
 * The ad formats; id is the number the game passes to setAdEnable, name() the format name that
 * events carry.
 */
public enum AdFormat {
    Banner(1),
    MediumRectangle(2),
    InterstitialAd(3),
    RewardedAd(4),
    RewardedInterstitialAd(5),
    OpenAd(6);

    public final int id;

    AdFormat(int id) {
        this.id = id;
    }
}
