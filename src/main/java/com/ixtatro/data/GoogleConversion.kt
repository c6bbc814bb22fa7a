/*
 * Talks to a conversion tracking endpoint over HTTP. init reads the endpoint, developer token and
 * link id from resources, then looks up the advertising id on a single background thread and posts
 * onGoogleConversionInited to the main thread once that succeeds. Both event methods go through
 * send, which builds a query string, posts the request on the same background thread and hands the
 * response text to a callback on the main thread. Because the executor runs one task at a time in
 * submission order, requests submitted after init run after the id lookup.
 */
package com.ixtatro.data

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.free.gun.car.warofking.BuildConfig
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ixtatro.R
import com.ixtatro.eventBus
import com.ixtatro.saver
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Client of Google's app conversion tracking API over HTTP. Requests run off the main thread;
 * answers are handed back on the main thread.
 */
class GoogleConversion {
    private val TAG = "GoogleConversion"

    // The API's address: GOOGLE_CONVERSION_ENDPOINT unless set before init.
    var endpoint: String? = null
    private var devToken = ""
    private var linkId = ""
    private var advertisingId = ""
    private var limitAdTracking = false
    /**
     * One thread, so tasks run one at a time in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(activity: Activity) {
        // An endpoint set before init is kept as it is.
        if (endpoint == null) endpoint = activity.getString(R.string.GOOGLE_CONVERSION_ENDPOINT)
        devToken = activity.getString(R.string.GOOGLE_CONVERSION_DEV_TOKEN)
        linkId = activity.getString(R.string.GOOGLE_CONVERSION_LINK_ID)
        val context = activity.applicationContext
        executor.execute {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                advertisingId = info.id
                limitAdTracking = info.isLimitAdTrackingEnabled
                mainHandler.post { eventBus.onGoogleConversionInited() }
            } catch (e: Exception) {
                // If the lookup throws, the error is only logged, the id and flag keep their
                // earlier values, and onGoogleConversionInited is not posted.
                Log.e(TAG, "init: no advertising id", e)
            }
        }
    }

    fun sendFirstOpenEvent() {
        // The interstitial count of the Taichi events starts with the first open.
        saver.setInt("TAICHI_TROAS_INTERSTITIAL_AD_COUNT", 0)
        send("first_open", null, null) { response ->
            val attributed = try { JSONObject(response).optBoolean("attributed") } catch (e: Exception) { false }
            eventBus.onGoogleConversionFirstOpenEventSent(attributed, response)
        }
    }

    fun sendCustomEvent(eventName: String, jsonData: String) {
        send("custom", eventName, jsonData) { response -> Log.i(TAG, "sendCustomEvent: $eventName -> $response") }
    }

    private fun send(eventType: String, eventName: String?, jsonData: String?, onResponse: (String) -> Unit) {
        // The parameters are read here on the caller's thread, so they hold the advertising id as
        // it stands when send is called. linkedMapOf keeps this order in the query, with
        // app_event_name last when present. The timestamp is seconds with six decimals in US
        // format, e.g. 1234567 ms becomes 1234.567000.
        val params = linkedMapOf(
            "dev_token" to devToken,
            "link_id" to linkId,
            "app_event_type" to eventType,
            "rdid" to advertisingId,
            "id_type" to "advertisingid",
            "lat" to if (limitAdTracking) "1" else "0",
            "app_version" to BuildConfig.VERSION_NAME,
            "os_version" to Build.VERSION.RELEASE,
            "sdk_version" to BuildConfig.VERSION_NAME,
            "timestamp" to String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000.0)
        )
        if (eventName != null) params["app_event_name"] = eventName
        // Values are form-encoded, e.g. a space becomes +, while keys go in as written.
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val userAgent = "${BuildConfig.APPLICATION_ID} ${BuildConfig.VERSION_NAME} " +
            "(Android ${Build.VERSION.RELEASE}; ${Locale.getDefault()}; ${Build.MODEL}; Build/${Build.ID})"
        executor.execute {
            try {
                val connection = URL("$endpoint?$query").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("User-Agent", userAgent)
                connection.setRequestProperty("Content-Type", "application/json")
                connection.doOutput = true
                // A null jsonData sends an empty body.
                connection.outputStream.use { it.write((jsonData ?: "").toByteArray()) }
                // On an error status, reading the input stream throws, so the failure is logged
                // and onResponse is not called.
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                mainHandler.post { onResponse(response) }
            } catch (e: Exception) {
                Log.e(TAG, "send: $eventType failed", e)
            }
        }
    }
}
