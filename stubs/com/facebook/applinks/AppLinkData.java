/* Stand-in for the Facebook SDK (a service that is not served here): only what the plug-in calls. */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** The deferred app link is the URI in the system property stubs.facebook.applink; there is none without it. */
public class AppLinkData {
    public static final String APPLINK_PROPERTY = "stubs.facebook.applink";
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() { return targetUri; }

    /** Answers on the main looper: the link, or null when there is none. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        String link = System.getProperty(APPLINK_PROPERTY);
        AppLinkData data = link == null ? null : new AppLinkData(Uri.parse(link));
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
