/*
 * Reports game progress to TalkingData. init starts the SDK with the app id from resources and the
 * channel name GooglePlay, then opens a profile named by the device id. Mission calls pass
 * straight to the SDK, setLevel writes to that profile, and every logEvent overload ends in a
 * single onEvent call with a map. init must run before setLevel, which reads the profile that init
 * sets.
 */
package com.ixtatro.data

import android.app.Activity
import com.ixtatro.R
import com.tendcloud.tenddata.TDGAMission
import com.tendcloud.tenddata.TDGAProfile
import com.tendcloud.tenddata.TalkingDataGA

/**
 * TalkingData game analytics: missions, the player's level (on a profile named by the device
 * id) and events.
 */
class TalkingDataAgent {
    private lateinit var profile: TDGAProfile

    fun init(activity: Activity) {
        TalkingDataGA.init(activity, activity.getString(R.string.TALKINGDATA_APP_ID), "GooglePlay")
        profile = TDGAProfile.setProfile(TalkingDataGA.getDeviceId(activity))
    }

    fun onMissionBegin(missionId: String) = TDGAMission.onBegin(missionId)
    fun onMissionCompleted(missionId: String) = TDGAMission.onCompleted(missionId)
    fun onMissionFailed(missionId: String, cause: String) = TDGAMission.onFailed(missionId, cause)

    fun setLevel(level: Int) = profile.setLevel(level)

    fun logEvent(eventName: String, paramName: String, paramValue: String) = logEvent(eventName, mapOf(paramName to paramValue))
    fun logEvent(eventName: String, paramName: String, paramValue: Int) = logEvent(eventName, mapOf(paramName to paramValue))
    fun logEvent(eventName: String, paramName: String, paramValue: Float) = logEvent(eventName, mapOf(paramName to paramValue))
    fun logEvent(eventName: String, paramName: String, paramValue: Double) = logEvent(eventName, mapOf(paramName to paramValue))
    fun logEvent(eventName: String, params: Map<String, Any>) = TalkingDataGA.onEvent(eventName, params)
}
