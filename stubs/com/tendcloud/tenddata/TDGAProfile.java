/* Stand-in for the TalkingData game analytics SDK (a service that is not served here): only what the plug-in calls; logs each call under the tag TalkingData. */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAProfile {
    private final String profileId;

    private TDGAProfile(String profileId) {
        this.profileId = profileId;
    }

    public static TDGAProfile setProfile(String profileId) {
        Log.i(TalkingDataGA.TAG, "setProfile: " + profileId);
        return new TDGAProfile(profileId);
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, "profile " + profileId + " setLevel: " + level);
    }
}
