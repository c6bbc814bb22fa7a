/*
 * Receives ad, attribution and configuration callbacks and passes each one on to the collaborators
 * it references. Most ad lifecycle handlers forward their arguments unchanged to appProxy.
 * Impression, revenue and conversion events are also logged to adjustAgent, firebaseAgent or
 * googleTaichi. State that lasts across calls lives in saver: a flag recording that the Google
 * first-open event was sent, and a stored interstitial count. The first-open flow has two steps:
 * onGoogleConversionInited asks googleConversion to send the event while the flag is false, and
 * onGoogleConversionFirstOpenEventSent later sets the flag and, if attributed, turns the response
 * into a media-source report.
 */
package com.ixtatro

import android.util.Log
import org.json.JSONObject

class EventBus {
    private val TAG = "EventBus"

    fun onDeferredAppLinkDataFetched(targetUri: String) {
        adjustAgent.logFBDeeplink(targetUri);
    }

    fun onGoogleConversionInited() {
        // The flag is set only in onGoogleConversionFirstOpenEventSent, so if this runs again
        // before that callback arrives, the send is requested a second time.
        if (!saver.googleCovnersionFirstOpenEventSent) {
            googleConversion.sendFirstOpenEvent();
        }
    }

    fun onGoogleConversionFirstOpenEventSent(attributed: Boolean, response: String) {
        // The flag is set before the attributed check and before parsing, so an unattributed or
        // unparsable response still counts as sent and is not requested again.
        saver.googleCovnersionFirstOpenEventSent = true
        if (attributed) {
            // The raw response goes to adjustAgent before parsing, so it is logged even if the
            // parsing below fails.
            adjustAgent.logGoogleConversion(response);
            try {
                val jsonObject = JSONObject(response)
                val array = jsonObject.getJSONArray("ad_events");
                // Only the last element of ad_events is used; with three entries that is index 2.
                // An empty array makes this getJSONObject(-1), which throws into the catch below.
                val adObject = array.getJSONObject(array.length() - 1);

                // getString throws if any of these five keys is missing, which abandons the whole
                // report; only creative_name is optional and becomes null when absent.
                val campaignId = adObject.getString("campaign_id")
                val campaignName = adObject.getString("campaign_name")
                val adGroupId = adObject.getString("ad_group_id")
                val adGroupName = adObject.getString("ad_group_name")
                val creativeId = adObject.getString("creative_id")
                val creativeName = if (adObject.has("creative_name")) adObject.getString("creative_name") else null;

                // The report always carries the fixed source label "Google".
                appProxy.triggerMediaSourceTracked(
                    "Google",
                    campaignId,
                    campaignName,
                    adGroupId,
                    adGroupName,
                    creativeId,
                    creativeName
                )
            } catch (e: java.lang.Exception) {
                // Parse failures are only logged and not rethrown, so the caller never learns that
                // the media-source report was skipped.
                Log.e(
                    TAG, "onGoogleConversionFirstOpenEventSent: ", e
                )
            }
        }
    }

    fun onInterstitialAdStarted() {
        // The elvis return leaves the handler when saver.getInt yields null, so no count is stored
        // and neither event is sent.
        val interstitialAdCount =
            saver.getInt("TAICHI_TROAS_INTERSTITIAL_AD_COUNT") ?: return

        // The incremented count is stored before either event is sent, so a stored 4 becomes 5 and
        // both events below carry 5.
        saver.setInt(
            "TAICHI_TROAS_INTERSTITIAL_AD_COUNT",
            interstitialAdCount + 1
        )
        // The payload is a hand-built JSON string; a count of 5 produces {"count": 5}.
        googleConversion.sendCustomEvent(
            "interstitialad_started",
            "{\"count\": ${interstitialAdCount + 1}}"
        )
        firebaseAgent.logEvent(
            "interstitialad_started", "count", interstitialAdCount + 1
        )
    }

    fun onNetworkInitialized() {
        appProxy.triggerNetworkInitialized();
    }

    //Impression
    fun onAdImpression(network: String, placement: String, adformat: String, adsourceId: String?) {
        // adsourceId may be null and only adjustAgent receives it; appProxy gets the other three
        // values.
        adjustAgent.logAdImpression(network, placement, adformat, adsourceId)
        appProxy.triggerAdImpression(network, placement, adformat);
    }

    fun onAdImpressionRevenue(
        network: String,
        placement: String,
        adformat: String,
        precisionType: String,
        currencyCode: String,
        revenue: Float
    ) {
        // Revenue goes to four receivers. firebaseAgent gets everything except precisionType, and
        // googleTaichi gets only the amount.
        adjustAgent.logAdImpressionRevenue(network, placement, adformat, precisionType, currencyCode, revenue)
        firebaseAgent.logAdImpression(network, placement, adformat, currencyCode, revenue);
        googleTaichi.logAdImpressionRevenue(revenue);
        appProxy.triggerImpressionRevenue(
            network,
            placement,
            adformat,
            precisionType,
            currencyCode,
            revenue
        );
    }

    /**
     * This handler and the ad handlers after it pass their arguments, in the same order, to the
     * matching appProxy trigger with no checks or transformation.
     */
    fun onBannerLoaded(network: String, placement: String, pixelWidth: Int, pixelHeight: Int) {
        appProxy.triggerBannerLoaded(
            network,
            placement,
            pixelWidth,
            pixelHeight
        );
    }
    fun onBannerFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerBannerFailedToLoad(network, placement, error);
    }
    fun onBannerOpened(network: String, placement: String) {
        appProxy.triggerBannerOpened(network, placement);
    }
    fun onBannerClicked(network: String, placement: String) {
        appProxy.triggerBannerClicked(network, placement);
    }
    fun onBannerClosed(network: String, placement: String) {
        appProxy.triggerBannerClosed(network, placement);
    }

    ///ad
    fun onInterstitialAdLoaded(network: String, placement: String) {
        appProxy.triggerInterstitialAdLoaded(network, placement);
    }
    fun onInterstitialAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerInterstitialAdFailedToLoad(network, placement, error);
    }
    fun onInterstitialAdShowed(network: String, placement: String) {
        appProxy.triggerInterstitialAdShowed(network, placement);
    }
    fun onInterstitialAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerInterstitialAdFailedToShow(network, placement, error);
    }
    fun onInterstitialAdDismissed(network: String, placement: String) {
        appProxy.triggerInterstitialAdDismissed(network, placement);
    }

    fun onRewardedAdLoaded(network: String, placement: String) {
        appProxy.triggerRewardedAdLoaded(network, placement);
    }
    fun onRewardedAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerRewardedAdFailedToLoad(network, placement, error);
    }
    fun onRewardedAdShowed(network: String, placement: String) {
        appProxy.triggerRewardedAdShowed(network, placement);
    }
    fun onRewardedAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerRewardedAdFailedToShow(network, placement, error);
    }
    fun onRewardedAdDismissed(network: String, placement: String) {
        appProxy.triggerRewardedAdDismissed(network, placement);
    }
    /**
     * The reward type and amount are forwarded as given; nothing here validates the amount,
     * including zero or negative values.
     */
    fun onRewardedAdEarnedReward(network: String, placement: String, rewardType: String, amount: Int) {
        appProxy.triggerRewardedAdEarnedReward(
            network,
            placement,
            rewardType,
            amount
        );
    }

    fun onRewardedInterstitialAdLoaded(network: String, placement: String) {
        appProxy.triggerRewardedInterstitialAdLoaded(network, placement)
    }
    fun onRewardedInterstitialAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerRewardedInterstitialAdFailedToLoad(network, placement, error)
    }
    fun onRewardedInterstitialAdShowed(network: String, placement: String) {
        appProxy.triggerRewardedInterstitialAdShowed(network, placement)
    }
    fun onRewardedInterstitialAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerRewardedInterstitialAdFailedToShow(network, placement, error)
    }
    fun onRewardedInterstitialAdDismissed(network: String, placement: String) {
        appProxy.triggerRewardedInterstitialAdDismissed(network, placement)
    }
    fun onRewardedInterstitialAdEarnedReward(network: String, placement: String, rewardType: String, amount: Int) {
        appProxy.triggerRewardedInterstitialAdEarnedReward(network, placement, rewardType, amount)
    }

    fun onOpenAdLoaded(network: String, placement: String) {
        appProxy.triggerOpenAdLoaded(network, placement);
    }
    fun onOpenAdFailedToLoad(network: String, placement: String, error: String) {
        appProxy.triggerOpenAdFailedToLoad(network, placement, error);
    }
    fun onOpenAdShowed(network: String, placement: String) {
        appProxy.triggerOpenAdShowed(network, placement);
    }
    fun onOpenAdFailedToShow(network: String, placement: String, error: String) {
        appProxy.triggerOpenAdFailedToShow(network, placement, error);
    }
    fun onOpenAdDismissed(network: String, placement: String) {
        appProxy.triggerOpenAdDismissed(network, placement);
    }


    /**
     * The configuration arrives as a JSON string and is forwarded without being parsed here, so
     * malformed input only surfaces in appProxy.
     */
    fun onRemoteConfigFetched(jsonCfgs: String) {
        appProxy.triggerRemoteConfigFetched(jsonCfgs)
    }

    fun onUserIdAvailable(userId: String) {
        appProxy.triggerUserIdAvailable(userId)
    }
}
