package com.ixtatro.data

import android.app.Activity
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.ixtatro.eventBus

/**
 * Starts the Facebook SDK and hands a deferred app link's target to the event bus.
 */
class FacebookAgent {
    fun init(activity: Activity) {
        FacebookSdk.sdkInitialize(activity.applicationContext)
        AppLinkData.fetchDeferredAppLinkData(activity) { appLinkData ->
            val targetUri = appLinkData?.targetUri
            if (targetUri != null) eventBus.onDeferredAppLinkDataFetched(targetUri.toString())
        }
    }
}
