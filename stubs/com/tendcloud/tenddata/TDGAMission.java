/* Stand-in for the TalkingData game analytics SDK (a service that is not served here): only what the plug-in calls; logs each call under the tag TalkingData. */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
    public static void onBegin(String missionId) {
        Log.i(TalkingDataGA.TAG, "mission onBegin: " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TalkingDataGA.TAG, "mission onCompleted: " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i(TalkingDataGA.TAG, "mission onFailed: " + missionId + " " + cause);
    }
}
