/* Stand-in for the Adjust SDK (a service that is not served here): only what the plug-in calls; logs each call under the tag Adjust. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
