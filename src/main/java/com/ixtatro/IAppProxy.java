/*
 * Declares the callbacks a host implements to learn of SDK start-up, the user id, fetched remote
 * configuration, attribution data and ad events. The ad callbacks are grouped by format (banner,
 * rewarded, rewarded interstitial, interstitial and app-open), and each passes the network and
 * placement strings. Extra arguments carry an error text, a banner size, a reward type and amount,
 * or revenue data.
 */
package com.ixtatro;

public interface IAppProxy {
    void triggerNetworkInitialized();
    void triggerUserIdAvailable(String userId);
    /**
     * The remote parameters arrive as a single JSON string, which the implementer has to parse.
     */
    void triggerRemoteConfigFetched(String jsonParameters);
    /**
     * Attribution details arrive as separate strings, from campaign through ad source id, instead
     * of one object.
     */
    void triggerMediaSourceTracked(String campaign, String source, String medium, String network, String placement, String adFormat, String adSourceId);
    void triggerAdImpression(String network, String placement, String format);
    /**
     * revenue is a float in the currency named by currencyCode, and precisionType names how exact
     * that figure is.
     */
    void triggerImpressionRevenue(String network, String placement, String format, String precisionType, String currencyCode, float revenue);
    void triggerBannerLoaded(String network, String placement, int width, int height);
    void triggerBannerFailedToLoad(String network, String placement, String error);
    void triggerBannerOpened(String network, String placement);
    void triggerBannerClicked(String network, String placement);
    void triggerBannerClosed(String network, String placement);
    void triggerRewardedAdLoaded(String network, String placement);
    void triggerRewardedAdFailedToLoad(String network, String placement, String error);
    void triggerRewardedAdShowed(String network, String placement);
    void triggerRewardedAdFailedToShow(String network, String placement, String error);
    void triggerRewardedAdDismissed(String network, String placement);
    /**
     * rewardedType and rewardAmount describe what the ad granted, so the host can credit the
     * player.
     */
    void triggerRewardedAdEarnedReward(String network, String placement, String rewardedType, int rewardAmount);
    void triggerRewardedInterstitialAdLoaded(String network, String placement);
    void triggerRewardedInterstitialAdFailedToLoad(String network, String placement, String error);
    void triggerRewardedInterstitialAdShowed(String network, String placement);
    void triggerRewardedInterstitialAdFailedToShow(String network, String placement, String error);
    void triggerRewardedInterstitialAdDismissed(String network, String placement);
    void triggerRewardedInterstitialAdEarnedReward(String network, String placement, String rewardedType, int rewardAmount);
    void triggerInterstitialAdLoaded(String network, String placement);
    void triggerInterstitialAdFailedToLoad(String network, String placement, String error);
    void triggerInterstitialAdShowed(String network, String placement);
    void triggerInterstitialAdFailedToShow(String network, String placement, String error);
    void triggerInterstitialAdDismissed(String network, String placement);
    void triggerOpenAdLoaded(String network, String placement);
    void triggerOpenAdFailedToLoad(String network, String placement, String error);
    void triggerOpenAdShowed(String network, String placement);
    void triggerOpenAdFailedToShow(String network, String placement, String error);
    void triggerOpenAdDismissed(String network, String placement);
}
