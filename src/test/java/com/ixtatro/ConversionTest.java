/*
 * Checks the Google conversion flow and the Saver-backed counters through the plug-in. On a first
 * open, the test answers with chosen conversion JSON and waits until the first_open request
 * arrives and Saver's sent flag is set. It then checks which ad event is tracked and that a second
 * init sends no second request. The last two tests check the interstitial count and when Taichi's
 * revenue total is logged.
 */
package com.ixtatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtatro.ads.AdFormat;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Google conversion and the counts and totals that rest on Saver: the interstitial count, Taichi revenue. */
public class ConversionTest extends PluginTest {
    /**
     * Each field takes its letter from the argument and appends a fixed digit, and the last %s
     * adds extra fields; for example, "b" five times plus "" gives campaign_id "b1" through
     * creative_id "b5" with no creative_name.
     */
    private static final String AD_EVENT = "{\"campaign_id\":\"%s1\",\"campaign_name\":\"%s2\",\"ad_group_id\":\"%s3\","
            + "\"ad_group_name\":\"%s4\",\"creative_id\":\"%s5\"%s}";

    /**
     * With no events this gives "ad_events":[].
     */
    private static String answer(boolean attributed, String... adEvents) {
        return "{\"ad_events\":[" + String.join(",", adEvents) + "],\"errors\":[],\"attributed\":" + attributed + "}";
    }

    /**
     * The server keeps its requests for the whole run, so callers compare counts or clear the
     * list. The IOException is rethrown unchecked so this can run inside waitFor's lambda.
     */
    private static List<String> requests(String eventType) {
        try {
            return conversionServer().requests.stream()
                    .filter(request -> request.contains("app_event_type=" + eventType)).collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** init, then the first-open request and its answer. */
    private void initAndWaitForFirstOpen(boolean enableUniAds) throws Exception {
        // The count is taken before init, so the wait needs a new request and not one left by an
        // earlier test.
        int sent = requests("first_open").size();
        init(2, enableUniAds);
        waitFor(() -> requests("first_open").size() > sent && InvokerKt.getSaver().getGoogleCovnersionFirstOpenEventSent());
    }

    @Test
    public void firstOpenOnANewInstallTracksTheLastAdEventOnce() throws Exception {
        System.setProperty("stubs.conversion.response", answer(true,
                String.format(AD_EVENT, "a", "a", "a", "a", "a", ",\"creative_name\":\"a6\""),
                String.format(AD_EVENT, "b", "b", "b", "b", "b", "")));
        // Clearing the list makes get(0) below this test's own request.
        conversionServer().requests.clear();
        initAndWaitForFirstOpen(false);
        // Only the last ad event is tracked. It has no creative_name, so the last argument is
        // null.
        assertTrue(called("triggerMediaSourceTracked[Google, b1, b2, b3, b4, b5, null]"));
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.startsWith("trackEvent: gconvr {response={\"ad_events\"")));
        String request = requests("first_open").get(0);
        // The request is the failure message, so a failed check shows what was sent.
        assertTrue(request, request.contains("app_version=1.1.5") && request.contains("rdid=") && request.contains("link_id="));

        calls.clear();
        init(2, false);
        // No condition marks that nothing more will happen, so the test sleeps to give a wrongly
        // sent second request time to arrive before the count.
        Thread.sleep(500);
        idle();
        assertEquals(1, requests("first_open").size());
        assertFalse(calls.stream().anyMatch(call -> call.startsWith("triggerMediaSourceTracked[Google")));
    }

    @Test
    public void answersWithoutAnAttributionStillSaveTheFlag() throws Exception {
        String missingAdGroupName = "{\"campaign_id\":\"1\",\"campaign_name\":\"2\",\"ad_group_id\":\"3\",\"creative_id\":\"5\"}";
        // The three answers are: not attributed, an event without ad_group_name, and attributed
        // with no events. initAndWaitForFirstOpen still needs the sent flag after each one.
        for (String response : new String[]{answer(false), answer(true, missingAdGroupName), answer(true)}) {
            System.setProperty("stubs.conversion.response", response);
            // This clears the preferences, so each round starts as a new install and sends its own
            // first_open request.
            activity.getSharedPreferences("ixtatro", 0).edit().clear().commit();
            initAndWaitForFirstOpen(false);
            // calls is not cleared between rounds, so tracking from any earlier round also fails
            // here.
            assertFalse(response, calls.stream().anyMatch(call -> call.startsWith("triggerMediaSourceTracked[Google")));
        }
    }

    @Test
    public void shownInterstitialsAreCounted() throws Exception {
        initAndWaitForFirstOpen(true);
        assertEquals(Integer.valueOf(0), InvokerKt.getSaver().getInt("TAICHI_TROAS_INTERSTITIAL_AD_COUNT"));
        InvokerKt.setAdEnable(AdFormat.InterstitialAd.id);
        // Looper time lets the ad daemon load the enabled interstitial before it is shown.
        runFor(1);
        InvokerKt.showInterstitialAd();
        idle();
        assertEquals(Integer.valueOf(1), InvokerKt.getSaver().getInt("TAICHI_TROAS_INTERSTITIAL_AD_COUNT"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("interstitialad_started { count=1:Integer }")));
        // The same count also reaches the conversion server as a custom event whose body ends with
        // the count JSON.
        waitFor(() -> requests("custom").stream().anyMatch(request ->
                request.contains("app_event_name=interstitialad_started") && request.endsWith(" {\"count\": 1}")));
    }

    @Test
    public void taichiLogsTheTotalOnceItReachesOneCentThenStartsAgain() {
        init(2, false);
        // Each impression adds 0.004. After two the total is 0.008, which is still under one cent.
        InvokerKt.getGoogleTaichi().logAdImpressionRevenue(0.004f);
        InvokerKt.getGoogleTaichi().logAdImpressionRevenue(0.004f);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(log -> log.msg.startsWith("Total_Ads_Revenue_001")));
        InvokerKt.getGoogleTaichi().logAdImpressionRevenue(0.004f);
        // The third impression makes 0.012 and logs it. The fourth starts a new total.
        InvokerKt.getGoogleTaichi().logAdImpressionRevenue(0.004f);
        List<String> totals = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("Total_Ads_Revenue_001")).map(log -> log.msg).collect(Collectors.toList());
        assertEquals(1, totals.size());
        assertTrue(totals.get(0), totals.get(0).contains("value=0.012:Double") && totals.get(0).contains("currency=USD:String"));
        // The new total is kept in micros: 0.004 is stored as 4000.
        assertEquals(Integer.valueOf(4000), InvokerKt.getSaver().getInt("TAICHI_TOTAL_ADS_REVENUE_MICROS"));
    }
}
