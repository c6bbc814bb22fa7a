/* Stand-in for Firebase (a service that is not served here): only what the plug-in calls. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters are the members of the JSON object in the system property stubs.remoteconfig; none without it. */
public class FirebaseRemoteConfig {
    public static final String PARAMETERS_PROPERTY = "stubs.remoteconfig";
    private final Map<String, FirebaseRemoteConfigValue> active = new LinkedHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig();
    }

    public Task<Boolean> fetchAndActivate() {
        active.clear();
        try {
            JSONObject fetched = new JSONObject(System.getProperty(PARAMETERS_PROPERTY, "{}"));
            for (Iterator<String> keys = fetched.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = String.valueOf(fetched.get(key));
                active.put(key, () -> value);
            }
        } catch (JSONException e) {
            return Task.forException(e);
        }
        return Task.forResult(true);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new LinkedHashMap<>(active);
    }
}
