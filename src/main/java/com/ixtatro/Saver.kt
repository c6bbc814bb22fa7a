package com.ixtatro

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/**
 * Values that outlive a restart, kept in the app's SharedPreferences. init must run first.
 */
class Saver {
    private lateinit var prefs: SharedPreferences

    fun init(activity: Activity) {
        prefs = activity.getSharedPreferences("ixtatro", Context.MODE_PRIVATE)
    }

    var googleCovnersionFirstOpenEventSent: Boolean
        get() = prefs.getBoolean("GOOGLE_CONVERSION_FIRST_OPEN_EVENT_SENT", false)
        set(value) = prefs.edit().putBoolean("GOOGLE_CONVERSION_FIRST_OPEN_EVENT_SENT", value).apply()

    // null when nothing is stored under key
    fun getInt(key: String): Int? = if (prefs.contains(key)) prefs.getInt(key, 0) else null

    fun setInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
