/*
 * Exposes top-level functions that forward a host app's calls to the UniAds ad layer and to a set
 * of analytics agents. `init` must run first: it fills the shared `appProxy` and `abGroupId`
 * globals, starts UniAds when asked, and wires the agent singletons. Calls that change ad display
 * are queued through `Utils.addIdleMainHandler`. Availability and visibility checks read UniAds
 * directly and return at once. Logging calls fan each event out to the Firebase and TalkingData
 * agents.
 */
package com.ixtatro

import android.app.Activity
import android.util.Base64
import android.util.Log
import android.view.View
import com.ixtatro.ads.AdFormat
import com.ixtatro.ads.BannerStyle
import com.ixtatro.ads.UniAds
import com.ixtatro.data.AdjustAgent
import com.ixtatro.data.FacebookAgent
import com.ixtatro.data.FirebaseAgent
import com.ixtatro.data.GoogleConversion
import com.ixtatro.data.GoogleTaichi
import com.ixtatro.data.TalkingDataAgent
import com.ixtatro.toolkit.Reflection
import com.ixtatro.toolkit.SpecialCaseHandler
import com.ixtatro.toolkit.Utils

val TAG = "InvokerKt"

/**
 * Stays null until `init` stores the A/B test group id.
 */
var abGroupId: Int? = null

/**
 * Reading this before `init` assigns it throws `UninitializedPropertyAccessException`, because it
 * is a `lateinit` property.
 */
lateinit var appProxy: IAppProxy

/**
 * These singletons are created when the file's class loads, so they exist before `init`.
 * `initUniData` sets up only the saver and five of the agents.
 */
val eventBus = EventBus();
val saver = Saver();
val adjustAgent = AdjustAgent()
val facebookAgent = FacebookAgent()
val googleConversion = GoogleConversion()
val firebaseAgent = FirebaseAgent()
val talkingDataAgent = TalkingDataAgent()
val googleTaichi = GoogleTaichi()

/**
 * Stores the proxy and group id before anything else, so the agents started below can read them.
 * When `enableUniAds` is false, only the ad setup is skipped; data setup still runs.
 */
fun init(mainActivity:Activity, mainContent: View, bannerAdaptiveType: Int, bannerRatio: Float, applicationProxy:IAppProxy, abTestingId: Int, enableUniAds: Boolean){
    appProxy = applicationProxy;
    abGroupId = abTestingId;
    if(enableUniAds)
        initUniAds(mainActivity, mainContent, bannerAdaptiveType, bannerRatio)
    else
        Log.e(TAG, "init: Disable UniAds")

    initUniData(mainActivity, applicationProxy);
}

fun initUniAds(mainActivity: Activity, mainContent: View, bannerAdaptiveType: Int, bannerRatio: Float){
    // The WebView preload runs immediately, while `UniAds.init` is queued to run later through
    // `addIdleMainHandler`. `UniAds.init` gets an adaptive banner style built from the given type
    // and ratio, plus a medium-rectangle style.
    SpecialCaseHandler.preloadWebView();
    Utils.addIdleMainHandler {
        UniAds.init(
            mainActivity,
            mainContent,
            BannerStyle.newAdaptive(bannerAdaptiveType, bannerRatio),
            BannerStyle.newMediumRectangle()
        );
    }
}

fun initUniData(mainActivity: Activity, appProxy: IAppProxy){
    saver.init(mainActivity)
    adjustAgent.init(mainActivity, appProxy)
    facebookAgent.init(mainActivity)
    googleConversion.init(mainActivity)
    firebaseAgent.init(mainActivity, appProxy)
    talkingDataAgent.init(mainActivity)
}

/**
 * Only sets flags to true; nothing here turns a format off. Ids matching no `AdFormat` are
 * ignored, and repeated ids just set the same flag again. For example, passing the Banner and
 * OpenAd ids enables exactly those two formats.
 */
fun setAdEnable(vararg adformatIds: Int){
    for(adformatId in adformatIds){
        if(adformatId == AdFormat.Banner.id)
            UniAds.bannerEnable = true
        else if(adformatId == AdFormat.InterstitialAd.id)
            UniAds.interstitialAdEnable = true
        else if(adformatId == AdFormat.RewardedAd.id)
            UniAds.rewardedAdEnable = true
        else if(adformatId == AdFormat.RewardedInterstitialAd.id)
            UniAds.rewardedInterstitialAdEnable = true
        else if(adformatId == AdFormat.OpenAd.id)
            UniAds.openAdEnable = true
        else if(adformatId == AdFormat.MediumRectangle.id)
            UniAds.mediumRectangleEnable = true
    }
}

/**
 * Reads UniAds state synchronously, so a show or hide queued just before may not be reflected yet.
 */
fun isBannerVisible(): Boolean{
    return UniAds.isBannerVisible();
}
fun showBanner(){
    Utils.addIdleMainHandler {
        UniAds.setBannerVisible();
    }
}
fun hideBanner(){
    Utils.addIdleMainHandler {
        UniAds.setBannerInvisible();
    }
}
fun isMediumRectangleVisible(): Boolean{
    return UniAds.isMedRectVisible();
}
/**
 * The layout is applied before the view is made visible, inside the same queued block, so it shows
 * in the new position.
 */
fun showMediumRectangle(align: Int, leftMarginInDp: Int, rightMarginInDp: Int, topMarginInDp: Int, bottomMarginInDp: Int){
    Utils.addIdleMainHandler {
        UniAds.setMedRectLayout(align, leftMarginInDp, rightMarginInDp, topMarginInDp, bottomMarginInDp);
        UniAds.setMedRectVisible();
    }
}
fun hideMediumRectangle(){
    Utils.addIdleMainHandler {
        UniAds.setMedRectInvisible();
    }
}
fun destoryMediumRectangle(){
    Utils.addIdleMainHandler {
        UniAds.destoryMedRect();
    }
}

/**
 * Like the other availability checks, this is answered at once rather than queued.
 */
fun isInterstitialAdAvailable(): Boolean{
    return UniAds.interstitialAd.isAvailable();
}
fun showInterstitialAd(){
    Utils.addIdleMainHandler {
        UniAds.interstitialAd.show();
    }
}

fun isRewardedAdAvailable(): Boolean{
    return UniAds.rewardedAd.isAvailable();
}
fun showRewardedAd(){
    Utils.addIdleMainHandler {
        UniAds.rewardedAd.show()
    }
}

fun isRewardedInterstitialAdAvailable(): Boolean{
    return UniAds.rewardedInterstitialAd.isAvailable();
}
fun showRewardedInterstitialAd(){
    Utils.addIdleMainHandler {
        UniAds.rewardedInterstitialAd.show();
    }
}

fun isOpenAdAvailable(): Boolean{
    return UniAds.openAd.isAvailable();
}
fun showOpenAd(){
    Utils.addIdleMainHandler {
        UniAds.openAd.show();
    }
}

/**
 * Each mission call goes to both TalkingData and Firebase with the same arguments.
 */
fun logMissionBegin(missionId: String){
    talkingDataAgent.onMissionBegin(missionId);
    firebaseAgent.onMissionBegin(missionId);
}
fun logMissionCompleted(missionId: String){
    talkingDataAgent.onMissionCompleted(missionId);
    firebaseAgent.onMissionCompleted(missionId);
}
fun logMissionFailed(missionId: String, cause: String){
    talkingDataAgent.onMissionFailed(missionId, cause);
    firebaseAgent.onMissionFailed(missionId, cause);
}

fun logLevel(level: Int){
    firebaseAgent.onLevelup(level);
    talkingDataAgent.setLevel(level);
}

fun logEvent(eventName: String, paramName: String, paramValue: String){
    firebaseAgent.logEvent(eventName, paramName, paramValue);
    talkingDataAgent.logEvent(eventName, paramName, paramValue);
}
fun logEvent(eventName: String, paramName: String, paramValue: Int){
    firebaseAgent.logEvent(eventName, paramName, paramValue);
    talkingDataAgent.logEvent(eventName, paramName, paramValue);
}
fun logEvent(eventName: String, paramName: String, paramValue: Float){
    firebaseAgent.logEvent(eventName, paramName, paramValue);
    talkingDataAgent.logEvent(eventName, paramName, paramValue);
}
fun logEvent(eventName: String, paramName: String, paramValue: Double){
    firebaseAgent.logEvent(eventName, paramName, paramValue);
    talkingDataAgent.logEvent(eventName, paramName, paramValue);
}
fun logEvent(eventName: String, params: Map<String, Any>){
    firebaseAgent.logEvent(eventName, params);
    talkingDataAgent.logEvent(eventName, params);
}
// Converts each string value to the type named for its key in types before logging.
fun logEventWithTypes(eventName: String, params: Map<String, String>, types: Map<String, String>){
    // Builds a typed copy of `params`, keeping every key.
    val newParams = mutableMapOf<String, Any>()
    for(paramName in params.keys){
        val paramString = params.getValue(paramName);
        var paramValue: Any = paramString;
        val paramType = types.get(paramName);
        // A key missing from `types`, or a type name that matches no branch, keeps its original
        // string value. For example, `{"score":"12"}` with `{"score":"Int32"}` yields the Int 12.
        // With no type entry, it stays the string "12".
        if(paramType != null){
            when(paramType){
                "Double" -> {
                    // The numeric conversions throw `NumberFormatException` on text that does not
                    // parse, which aborts the whole event. `toBoolean` never throws; any text
                    // other than "true", ignoring case, gives false.
                    paramValue = paramString.toDouble();
                }
                "Int64" -> {
                    paramValue = paramString.toLong()
                }
                "Int32" -> {
                    paramValue = paramString.toInt()
                }
                "Boolen" -> {
                    paramValue = paramString.toBoolean()
                }
                "String" -> {

                }
            }
        }
        newParams.put(paramName, paramValue);
    }
    // Goes through the map overload, so both agents receive the converted values.
    logEvent(eventName, newParams)
}

fun uploadFile(fileName: String, base64Str: String){
    // `Base64.decode` throws `IllegalArgumentException` on malformed input, before anything
    // reaches Firebase.
    val byteArray = Base64.decode(base64Str, Base64.DEFAULT);
    firebaseAgent.uploadFile(fileName, byteArray);
}
fun uploadFile(filePath: String){
    firebaseAgent.uploadFile(filePath);
}

/**
 * The view is paused and then resumed by reflection inside one queued block, so the two calls stay
 * in that order.
 */
fun fixBaseCameraBug(unityPlayer: View){
    Utils.addIdleMainHandler{
        Reflection.invokeMethod(unityPlayer, "pause");
        Reflection.invokeMethod(unityPlayer, "resume");
    }
}
