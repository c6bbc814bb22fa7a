package com.ixtatro.data

import com.ixtatro.firebaseAgent
import com.ixtatro.saver

/**
 * Adds each impression's revenue to a saved total (kept in micros) and, once the total reaches
 * 0.01, logs Total_Ads_Revenue_001 with it to Firebase and starts the total again.
 */
class GoogleTaichi {
    private val TOTAL_KEY = "TAICHI_TOTAL_ADS_REVENUE_MICROS"

    fun logAdImpressionRevenue(revenue: Float) {
        val totalMicros = (saver.getInt(TOTAL_KEY) ?: 0) + Math.round(revenue * 1_000_000.0).toInt()
        if (totalMicros >= 10_000) {
            firebaseAgent.logEvent(
                "Total_Ads_Revenue_001",
                mapOf<String, Any>("value" to totalMicros / 1_000_000.0, "currency" to "USD")
            )
            saver.setInt(TOTAL_KEY, 0)
        } else {
            saver.setInt(TOTAL_KEY, totalMicros)
        }
    }
}
