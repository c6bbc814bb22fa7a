/*
 * Sends the app's analytics to Firebase and relays two values from it. init fetches and activates
 * Remote Config, then hands every parameter to the event bus as one JSON object of strings, and
 * passes the app instance id to onUserIdAvailable. All logging funnels into the map-based
 * logEvent, which builds the Bundle that Firebase Analytics takes; the ad, mission and level
 * helpers are fixed event names over it. init must run before any logEvent, since it sets
 * analytics. Uploads go to the root of the default Storage bucket and only log their outcome.
 */
package com.ixtatro.data

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.ixtatro.IAppProxy
import com.ixtatro.eventBus
import org.json.JSONObject
import java.io.File

/**
 * Firebase Analytics events, Remote Config (all parameters to the event bus as one JSON object
 * text) and Storage uploads.
 */
class FirebaseAgent {
    private val TAG = "FirebaseAgent"
    private lateinit var analytics: FirebaseAnalytics

    fun init(activity: Activity, appProxy: IAppProxy) {
        analytics = FirebaseAnalytics.getInstance(activity)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A failed fetch is only logged, so onRemoteConfigFetched is not called in that case.
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener {
                val parameters = JSONObject()
                // Each value is read in its string form, so numbers and booleans arrive as text,
                // e.g. a parameter of 30 becomes {"max_level":"30"}.
                for ((key, value) in remoteConfig.all) parameters.put(key, value.asString())
                eventBus.onRemoteConfigFetched(parameters.toString())
            }
            .addOnFailureListener { e -> Log.e(TAG, "init: remote config fetch failed", e) }
        analytics.appInstanceId.addOnSuccessListener { userId -> eventBus.onUserIdAvailable(userId) }
    }

    /**
     * The single-parameter overloads wrap the pair in a map, so an Int value goes through putInt
     * and a Double through putDouble.
     */
    fun logEvent(eventName: String, paramName: String, paramValue: String) = logEvent(eventName, mapOf(paramName to paramValue))
    fun logEvent(eventName: String, paramName: String, paramValue: Int) = logEvent(eventName, mapOf(paramName to paramValue))
    fun logEvent(eventName: String, paramName: String, paramValue: Float) = logEvent(eventName, mapOf(paramName to paramValue))
    fun logEvent(eventName: String, paramName: String, paramValue: Double) = logEvent(eventName, mapOf(paramName to paramValue))

    // Each value keeps its type; one of another type goes as its text.
    fun logEvent(eventName: String, params: Map<String, Any>) {
        val bundle = Bundle()
        for ((key, value) in params) {
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        analytics.logEvent(eventName, bundle)
    }

    fun logAdImpression(network: String, placement: String, adformat: String, currencyCode: String, revenue: Float) {
        // value is passed as a Double, so it goes through putDouble; the platform is always the
        // fixed text AdMob.
        logEvent("ad_impression", mapOf(
            "ad_platform" to "AdMob",
            "ad_source" to network,
            "ad_format" to adformat,
            "ad_unit_name" to placement,
            "currency" to currencyCode,
            "value" to revenue.toDouble()
        ))
    }

    fun onMissionBegin(missionId: String) = logEvent("level_start", "level_name", missionId)
    /**
     * success is passed as a Long, 1 or 0, so it lands through putLong; a failed mission also
     * carries its cause as a string.
     */
    fun onMissionCompleted(missionId: String) = logEvent("level_end", mapOf("level_name" to missionId, "success" to 1L))
    fun onMissionFailed(missionId: String, cause: String) =
        logEvent("level_end", mapOf("level_name" to missionId, "success" to 0L, "cause" to cause))
    /**
     * level is widened to Long so it goes through putLong as well.
     */
    fun onLevelup(level: Int) = logEvent("level_up", mapOf("level" to level.toLong()))

    fun uploadFile(fileName: String, bytes: ByteArray) {
        FirebaseStorage.getInstance().reference.child(fileName).putBytes(bytes)
            .addOnSuccessListener { Log.i(TAG, "uploadFile: $fileName uploaded") }
            .addOnFailureListener { e -> Log.e(TAG, "uploadFile: $fileName failed", e) }
    }

    fun uploadFile(filePath: String) {
        val file = File(filePath)
        // The Storage object is named after the file's last path segment only, so a file at
        // /data/x/save.json is stored as save.json.
        FirebaseStorage.getInstance().reference.child(file.name).putFile(Uri.fromFile(file))
            .addOnSuccessListener { Log.i(TAG, "uploadFile: $filePath uploaded") }
            .addOnFailureListener { e -> Log.e(TAG, "uploadFile: $filePath failed", e) }
    }
}
