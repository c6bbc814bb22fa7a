/* Stand-in for Google Play services' advertising id (not served here): only what the plug-in calls. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {
    /** One id per device, made from its ANDROID_ID; tracking is never limited. */
    public static Info getAdvertisingIdInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Info(UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString());
    }

    public static class Info {
        private final String id;

        public Info(String id) { this.id = id; }

        public String getId() { return id; }

        public boolean isLimitAdTrackingEnabled() { return false; }
    }
}
