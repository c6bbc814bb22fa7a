package com.ixtatro.ads;

/**
 * Banner types: 1 top standalone, 2 bottom standalone, 3 top overlay, 4 bottom overlay,
 * 5 medium rectangle. A standalone banner takes its height from the game view.
 */
public class BannerStyle {
    private final int _bannerType;
    private final float _bannerScreenWidthRatio;

    private BannerStyle(int bannerType, float bannerScreenWidthRatio) {
        _bannerType = bannerType;
        _bannerScreenWidthRatio = bannerScreenWidthRatio;
    }

    public static BannerStyle newAdaptive(int bannerType, float bannerScreenWidthRatio) {
        return new BannerStyle(bannerType, bannerScreenWidthRatio);
    }

    public static BannerStyle newMediumRectangle() {
        return new BannerStyle(5, 1f);
    }

    public int getBannerType() { return _bannerType; }

    public float getBannerScreenWidthRatio() { return _bannerScreenWidthRatio; }

    public boolean isStandaloneAdaptiveBanner() {
        return _bannerType == 1 || _bannerType == 2;
    }
}
