/* Stand-in for the Facebook SDK (a service that is not served here): only what the plug-in calls. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize: " + context.getPackageName());
    }
}
