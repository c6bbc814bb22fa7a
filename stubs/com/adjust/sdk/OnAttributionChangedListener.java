/* Stand-in for the Adjust SDK (a service that is not served here): only what the plug-in calls; logs each call under the tag Adjust. */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
