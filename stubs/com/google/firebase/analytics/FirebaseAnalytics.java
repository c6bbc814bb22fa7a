/* Stand-in for Firebase (a service that is not served here): only what the plug-in calls. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Logs each event under the tag FirebaseAnalytics, each parameter with its type. */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final String APP_INSTANCE_ID = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        for (String key : params.keySet()) {
            Object value = params.get(key);
            text.append(' ').append(key).append('=').append(value).append(':').append(value.getClass().getSimpleName());
        }
        Log.i(TAG, text.append(" }").toString());
    }

    public Task<String> getAppInstanceId() {
        return Task.forResult(APP_INSTANCE_ID);
    }
}
