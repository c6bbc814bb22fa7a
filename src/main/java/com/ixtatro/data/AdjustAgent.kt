/*
 * Connects the app to Adjust. init reads the event tokens and the app token from string resources,
 * registers an attribution listener that forwards to the proxy, and starts the SDK; the other
 * methods send single tracking calls. init must run first, since logFBDeeplink reads the context
 * it sets and the events use the tokens it reads.
 */
package com.ixtatro.data

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.free.gun.car.warofking.BuildConfig
import com.ixtatro.IAppProxy
import com.ixtatro.R

/**
 * Adjust: the attribution goes to the proxy, deep links, the Google conversion answer, ad
 * impressions and ad revenue go to Adjust.
 */
class AdjustAgent {
    private lateinit var context: Context
    private var googleConversionEventToken = ""
    private var adImpressionEventToken = ""

    fun init(activity: Activity, appProxy: IAppProxy) {
        context = activity.applicationContext
        googleConversionEventToken = activity.getString(R.string.ADJUST_EVENT_GOOGLE_CONVERSION)
        adImpressionEventToken = activity.getString(R.string.ADJUST_EVENT_AD_IMPRESSION)
        // Debug builds report to Adjust's sandbox environment, release builds to production.
        val environment = if (BuildConfig.DEBUG) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(context, activity.getString(R.string.ADJUST_APP_TOKEN), environment)
        // Network, campaign, ad group and creative take the places EventBus gives Google's
        // source and names; Adjust has no ids for them.
        config.setOnAttributionChangedListener { attribution ->
            appProxy.triggerMediaSourceTracked(
                attribution.network, null, attribution.campaign, null, attribution.adgroup, null, attribution.creative
            )
        }
        Adjust.onCreate(config)
    }

    fun logFBDeeplink(targetUri: String) {
        Adjust.appWillOpenUrl(Uri.parse(targetUri), context)
    }

    fun logGoogleConversion(response: String) {
        val event = AdjustEvent(googleConversionEventToken)
        event.addCallbackParameter("response", response)
        Adjust.trackEvent(event)
    }

    /**
     * ad_source_id is added only when one is given, so a null id leaves the parameter out of the
     * event.
     */
    fun logAdImpression(network: String, placement: String, adformat: String, adsourceId: String?) {
        val event = AdjustEvent(adImpressionEventToken)
        event.addCallbackParameter("network", network)
        event.addCallbackParameter("placement", placement)
        event.addCallbackParameter("ad_format", adformat)
        if (adsourceId != null) event.addCallbackParameter("ad_source_id", adsourceId)
        Adjust.trackEvent(event)
    }

    /**
     * The revenue is widened from Float to Double. The ad unit goes to Adjust as the unit and the
     * format as the placement, so a banner impression reports its ad unit string as unit and
     * Banner as placement.
     */
    fun logAdImpressionRevenue(
        network: String, placement: String, adformat: String, precisionType: String, currencyCode: String, revenue: Float
    ) {
        val adRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB)
        adRevenue.setRevenue(revenue.toDouble(), currencyCode)
        adRevenue.setAdRevenueNetwork(network)
        adRevenue.setAdRevenueUnit(placement)
        adRevenue.setAdRevenuePlacement(adformat)
        Adjust.trackAdRevenue(adRevenue)
    }
}
