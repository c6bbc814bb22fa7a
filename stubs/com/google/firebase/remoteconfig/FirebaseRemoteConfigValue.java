/* Stand-in for Firebase (a service that is not served here): only what the plug-in calls. */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
