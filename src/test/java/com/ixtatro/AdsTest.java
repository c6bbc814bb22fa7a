/*
 * Robolectric tests that drive the ad plugin through the game-facing functions in InvokerKt. They
 * check the strings recorded in calls, the layout params of the containers, the saved values and
 * the log. Each test starts the plugin with init, whose first argument is a banner type and whose
 * second says whether ads start at all. It then advances time with runFor or idle so that the
 * daemon ticks and posted work runs.
 */
package com.ixtatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;
import com.ixtatro.ads.UniAds;
import com.ixtatro.ads.admob.AdmobInterstitialAd;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Ads, started as the game starts them, read from what the proxy receives. */
public class AdsTest extends PluginTest {
    /**
     * NETWORK is the network name that the proxy calls carry; each unit string is the value
     * expected in the calls for its format.
     */
    private static final String NETWORK = "AdMob Network";
    private static final String BANNER = "ca-app-pub-3940256099942544/9214589741";
    private static final String INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED = "ca-app-pub-3940256099942544/5224354917";
    private static final String REWARDED_INTERSTITIAL = "ca-app-pub-3940256099942544/5354046379";
    private static final String OPEN = "ca-app-pub-3940256099942544/9257395921";

    private ViewGroup container(int id) {
        return activity.findViewById(id);
    }

    /** init with the formats enabled, and a second of the daemon. */
    private void initWith(int bannerType, AdFormat... formats) {
        init(bannerType, true);
        for (AdFormat format : formats) InvokerKt.setAdEnable(format.id);
        runFor(1);
    }

    /**
     * A view of calls from index first on, used to look only at what happened after a given point.
     */
    private List<String> callsSince(int first) {
        return calls.subList(first, calls.size());
    }

    @Test
    public void initMovesGameViewIntoLayoutMakesOneAdPerPlacementAndStartsAdMob() {
        // Type 2 is the bottom standalone banner; all six ad objects exist here even though no
        // format has been enabled.
        init(2, true);
        assertEquals(container(R.id.main_container), gameView.getParent());
        assertTrue(called("triggerNetworkInitialized[]"));
        for (Object ad : new Object[]{UniAds.banner, UniAds.mediumRectangle, UniAds.interstitialAd,
                UniAds.rewardedAd, UniAds.rewardedInterstitialAd, UniAds.openAd}) {
            assertNotNull(ad);
        }
        assertTrue(calls.stream().anyMatch(call -> call.startsWith("triggerUserIdAvailable")));
    }

    @Test
    public void initWithoutUniAdsStartsOnlyTheDataAgents() {
        // With the second argument false, no ad objects or AdMob network appear even after two
        // seconds, while the user id from Firebase still reaches the proxy.
        init(2, false);
        runFor(2);
        assertNull(UniAds.banner);
        assertNull(UniAds.admob);
        assertFalse(called("triggerNetworkInitialized[]"));
        assertTrue(calls.stream().anyMatch(call -> call.startsWith("triggerUserIdAvailable")));
    }

    @Test
    public void setAdEnableLoadsOnlyTheListedFormats() {
        // Only the interstitial is enabled, so in its first second only its load call shows up.
        initWith(2, AdFormat.InterstitialAd);
        assertTrue(called("triggerInterstitialAdLoaded[" + NETWORK + ", " + INTERSTITIAL + "]"));
        assertFalse(calls.stream().anyMatch(call -> call.startsWith("triggerRewardedAdLoaded")));
        assertFalse(calls.stream().anyMatch(call -> call.startsWith("triggerBannerLoaded")));
    }

    @Test
    public void bannerLoadsShowsAndHides() {
        initWith(2, AdFormat.Banner);
        // The last two numbers are the loaded banner's width and height, 320 by 50.
        assertTrue(called("triggerBannerLoaded[" + NETWORK + ", " + BANNER + ", 320, 50]"));
        // With no hideBanner before it, a loaded banner is visible at once.
        assertTrue(InvokerKt.isBannerVisible());
        InvokerKt.hideBanner();
        // idle lets the posted hide and show work run before the check.
        idle();
        assertFalse(InvokerKt.isBannerVisible());
        InvokerKt.showBanner();
        idle();
        assertTrue(InvokerKt.isBannerVisible());
    }

    @Test
    public void standaloneBannerShrinksTheGameViewOnlyWhileShown() throws Exception {
        init(2, true);
        ViewGroup main = container(R.id.main_container);
        // fullHeight is measured before any banner exists; later heights are compared with it.
        int fullHeight = main.getMeasuredHeight();
        InvokerKt.hideBanner(); // before any banner was shown
        runFor(1);
        // Hiding before any banner was shown leaves the height at MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.getLayoutParams().height);
        InvokerKt.setAdEnable(AdFormat.Banner.id);
        runFor(1); // loads while hidden
        // A banner that loads after hideBanner stays hidden, so the game view keeps its full
        // height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.getLayoutParams().height);
        InvokerKt.showBanner();
        runFor(1);
        // Showing a type 2 banner shrinks the game view by the banner's height, 50 here.
        assertEquals(fullHeight - 50, main.getLayoutParams().height);
        // back from the landing page of a tap: the ad closes, the banner stays
        ((AdListener) get(get(UniAds.banner, "_banner"), "adListener")).onAdClosed();
        // Calling onAdClosed on the banner's listener, reached by reflection, leaves the shrunk
        // height as it was.
        assertEquals(fullHeight - 50, main.getLayoutParams().height);
        InvokerKt.hideBanner();
        runFor(1);
        // After hiding, the height becomes the measured full height rather than MATCH_PARENT.
        assertEquals(fullHeight, main.getLayoutParams().height);
        InvokerKt.showBanner();
        runFor(1);
        InvokerKt.showBanner();
        runFor(1);
        // Two shows in a row subtract the banner height once: fullHeight - 50, not fullHeight -
        // 100.
        assertEquals(fullHeight - 50, main.getLayoutParams().height);
    }

    @Test
    public void overlayBannerLeavesTheGameViewWhole() {
        // Type 4 is a bottom overlay; the banner loads but the game view keeps MATCH_PARENT.
        initWith(4, AdFormat.Banner);
        assertTrue(calls.stream().anyMatch(call -> call.startsWith("triggerBannerLoaded")));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container(R.id.main_container).getLayoutParams().height);
    }

    @Test
    public void bannerTypesAnchorBannerAndGameView() {
        int top = RelativeLayout.ALIGN_PARENT_TOP, bottom = RelativeLayout.ALIGN_PARENT_BOTTOM, T = RelativeLayout.TRUE;
        // type, then the banner's and the game view's {top, bottom} rules
        int[][] rows = {{1, T, 0, 0, T}, {2, 0, T, T, 0}, {3, T, 0, 0, 0}, {4, 0, T, 0, 0}};
        // Types 1 and 2 pin the banner and the game view to opposite edges, e.g. type 1 puts the
        // banner at the top and the game view at the bottom; types 3 and 4 pin only the banner.
        for (int[] row : rows) {
            // Each row calls init again with its own type before reading both containers' rules.
            init(row[0], true);
            int[] banner = ((RelativeLayout.LayoutParams) container(R.id.adaptive_container).getLayoutParams()).getRules();
            int[] main = ((RelativeLayout.LayoutParams) container(R.id.main_container).getLayoutParams()).getRules();
            assertArrayEquals("type " + row[0], Arrays.copyOfRange(row, 1, 5),
                    new int[]{banner[top], banner[bottom], main[top], main[bottom]});
        }
    }

    @Test
    public void mediumRectangleShowsHidesAndIsDestroyed() {
        initWith(2, AdFormat.MediumRectangle);
        // A medium rectangle reports through the banner loaded call with 300 by 250, and stays
        // hidden until showMediumRectangle is called.
        assertTrue(called("triggerBannerLoaded[" + NETWORK + ", ca-app-pub-3940256099942544/6300978111, 300, 250]"));
        assertFalse(InvokerKt.isMediumRectangleVisible());
        InvokerKt.showMediumRectangle(0x200 | 0x1000, 0, 0, 0, 0);
        idle();
        assertTrue(InvokerKt.isMediumRectangleVisible());
        InvokerKt.hideMediumRectangle();
        idle();
        assertFalse(InvokerKt.isMediumRectangleVisible());
        // destoryMediumRectangle leaves its container with no children.
        InvokerKt.destoryMediumRectangle();
        idle();
        assertEquals(0, container(R.id.medium_rectangle_container).getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void mediumRectangleLayoutTakesGravityBitsAndDpMargins() {
        // xhdpi has a density of 2, so 300 by 250 dp becomes 600 by 500 px. The margins 1, 2, 3, 4
        // dp become 2, 4, 6, 8 px as left, right, top and bottom.
        initWith(2, AdFormat.MediumRectangle);
        InvokerKt.showMediumRectangle(0x800 | 0x400, 1, 2, 3, 4);
        idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container(R.id.medium_rectangle_container).getLayoutParams();
        assertEquals(600, params.width);
        assertEquals(500, params.height);
        assertEquals(Arrays.asList(2, 4, 6, 8), Arrays.asList(params.leftMargin, params.rightMargin, params.topMargin, params.bottomMargin));
        int[] rules = params.getRules();
        // The bits 0x800 and 0x400 together give right and top alignment, with neither left nor
        // bottom.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    /** Enables the format, shows it once loaded: showed, impression, revenue, the reward where there is one, dismissed. */
    private void showsOnce(AdFormat format, String unit, BooleanSupplier available, Runnable show) {
        initWith(2, format);
        assertTrue(available.getAsBoolean());
        // first marks where the show begins, so the load calls made during initWith are left out.
        int first = calls.size();
        show.run();
        idle();
        String ad = "[" + NETWORK + ", " + unit;
        List<String> expected = new ArrayList<>(Arrays.asList(
                "trigger" + format.name() + "Showed" + ad + "]",
                "triggerAdImpression" + ad + ", " + format.name() + "]",
                "triggerImpressionRevenue" + ad + ", " + format.name() + ", ESTIMATED, USD, 0.0015]"));
        if (format.name().startsWith("Rewarded")) expected.add("trigger" + format.name() + "EarnedReward" + ad + ", coins, 10]");
        expected.add("trigger" + format.name() + "Dismissed" + ad + "]");
        // The whole list is compared, so no other proxy call may come in between and the order is
        // part of the check.
        assertEquals(expected, callsSince(first));
        // After one show, the ad is no longer available.
        assertFalse(available.getAsBoolean());
    }

    @Test
    public void interstitialShowsOnce() {
        showsOnce(AdFormat.InterstitialAd, INTERSTITIAL, InvokerKt::isInterstitialAdAvailable, InvokerKt::showInterstitialAd);
    }

    @Test
    public void rewardedAdShowsAndEarnsItsReward() {
        showsOnce(AdFormat.RewardedAd, REWARDED, InvokerKt::isRewardedAdAvailable, InvokerKt::showRewardedAd);
    }

    @Test
    public void rewardedInterstitialShowsAndEarnsItsReward() {
        showsOnce(AdFormat.RewardedInterstitialAd, REWARDED_INTERSTITIAL,
                InvokerKt::isRewardedInterstitialAdAvailable, InvokerKt::showRewardedInterstitialAd);
    }

    @Test
    public void openAdShows() {
        showsOnce(AdFormat.OpenAd, OPEN, InvokerKt::isOpenAdAvailable, InvokerKt::showOpenAd);
    }

    @Test
    public void showingWithNothingLoadedOnlyLogs() {
        init(2, true);
        int first = calls.size();
        InvokerKt.showInterstitialAd();
        InvokerKt.showRewardedAd();
        InvokerKt.showRewardedInterstitialAd();
        InvokerKt.showOpenAd();
        idle();
        assertEquals(0, callsSince(first).size());
        // Each of the four show calls logs the same line once and sends nothing to the proxy.
        assertEquals(4, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("show: ad is null.")).count());
    }

    @Test
    public void openAdIsUnusableFourHoursAfterItsRequestBegan() throws Exception {
        initWith(2, AdFormat.OpenAd);
        AdLoaderState state = (AdLoaderState) get(UniAds.openAd, "_loaderState");
        // With lastLoadTime one minute short of four hours ago the ad is still available. One
        // minute more and it is not, and showOpenAd then sends no Showed call.
        state.lastLoadTime = System.currentTimeMillis() - 4 * 3600_000L + 60_000;
        assertTrue(InvokerKt.isOpenAdAvailable());
        state.lastLoadTime -= 60_000;
        assertFalse(InvokerKt.isOpenAdAvailable());
        InvokerKt.showOpenAd();
        idle();
        assertFalse(calls.stream().anyMatch(call -> call.startsWith("triggerOpenAdShowed")));
    }

    @Test
    public void setTestEnableMakesThisDeviceATestDevice() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        UniAds.setTestEnable(activity);
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest("0123456789abcdef".getBytes("UTF-8"));
        // The expected id is the MD5 of the ANDROID_ID as 32 upper-case hex digits, listed after a
        // fixed id.
        String deviceId = String.format("%032X", new java.math.BigInteger(1, digest));
        assertEquals(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", deviceId),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    public void impressionAndRevenueReachEveryAgent() throws Exception {
        initWith(2, AdFormat.Banner);
        assertTrue(called("triggerAdImpression[" + NETWORK + ", " + BANNER + ", Banner]"));
        assertTrue(called("triggerImpressionRevenue[" + NETWORK + ", " + BANNER + ", Banner, ESTIMATED, USD, 0.0015]"));
        // Adjust and Firebase are checked through what their libraries log under these tags.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log ->
                log.msg.startsWith("trackEvent: adimpr") && log.msg.contains("ad_source_id=5450213213286189855")));
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log ->
                log.msg.contains("0.001500000") && log.msg.contains("USD network=" + NETWORK + " unit=" + BANNER + " placement=Banner")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log ->
                log.msg.startsWith("ad_impression") && log.msg.contains("ad_unit_name=" + BANNER)));
        // 0.0015 USD is 1500 micros, under the 10000 threshold, so GoogleTaichi keeps the total
        // saved instead of logging it.
        assertEquals(Integer.valueOf(1500), InvokerKt.getSaver().getInt("TAICHI_TOTAL_ADS_REVENUE_MICROS"));
    }

    @Test
    public void loaderWaitsLongerAfterEachFailure() {
        // Traced with 5 s per step: a new state has lastLoadTime 0 and may load. At 6 s ago with
        // no failures it passes 5 s. With one failure the wait is 10 s, so 6 s does not pass, and
        // moving back 5 s more makes 11 s, which passes.
        AdLoaderState state = new AdLoaderState(5);
        assertTrue(state.isTimeout());
        state.lastLoadTime = System.currentTimeMillis() - 6_000;
        assertTrue(state.isTimeout());
        state.retryCount = 1;
        assertFalse(state.isTimeout());
        state.lastLoadTime -= 5_000;
        assertTrue(state.isTimeout());
    }

    @Test
    public void failingPlacementIsTriedAgainLater() throws Exception {
        init(2, true);
        // An invalid unit makes each request fail with the SDK's invalid unit error; the failure
        // call then carries empty network and unit fields.
        UniAds.interstitialAd = new AdmobInterstitialAd(activity, "not-an-ad-unit");
        InvokerKt.setAdEnable(AdFormat.InterstitialAd.id);
        runFor(1);
        String failure = "triggerInterstitialAdFailedToLoad[, , code: 1, domain: com.google.android.gms.ads, message: Invalid ad unit id: not-an-ad-unit]";
        assertEquals(1, calls.stream().filter(failure::equals).count());
        AdLoaderState state = (AdLoaderState) get(UniAds.interstitialAd, "_loaderState");
        // Moving lastLoadTime back 6 s and running 2 s brings no new request, while 5 s more does,
        // with exactly one failure call per request.
        state.lastLoadTime -= 6_000;
        runFor(2);
        assertEquals(1, calls.stream().filter(failure::equals).count());
        state.lastLoadTime -= 5_000;
        runFor(2);
        assertEquals(2, calls.stream().filter(failure::equals).count());
        // After the failures the interstitial is still not available.
        assertFalse(InvokerKt.isInterstitialAdAvailable());
    }
}
