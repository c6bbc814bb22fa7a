/*
 * Builds the screen layout that hosts the game view and the ad containers, then creates one AdMob
 * wrapper for each ad format whose placement id is configured and exposes it through a static
 * field. init must run first. It caches the display metrics, replaces the activity's content with
 * the library layout, positions the banner container, builds the placements and registers a
 * process lifecycle observer. The static banner and medium-rectangle helpers then act on the
 * instances created there, and setMedRectLayout reads the cached metrics.
 */
package com.ixtatro.ads;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ixtatro.R;
import com.ixtatro.ads.admob.AdmobBanner;
import com.ixtatro.ads.admob.AdmobInterstitialAd;
import com.ixtatro.ads.admob.AdmobNetwork;
import com.ixtatro.ads.admob.AdmobOpenAd;
import com.ixtatro.ads.admob.AdmobRewardedAd;
import com.ixtatro.ads.admob.AdmobRewardedInterstitialAd;
import com.ixtatro.toolkit.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UniAds {
    private static final String TAG = "UniAds";
    /**
     * Set by init and read by setMedRectLayout and by AdmobBanner when it sizes adaptive banners,
     * so it is null before init runs.
     */
    private static DisplayMetrics displayMetrics;

    public static AdmobNetwork admob;
    /**
     * These wrapper fields stay null when init finds an empty or missing placement id for their
     * format.
     */
    public static AdmobBanner banner;
    public static AdmobBanner mediumRectangle;
    public static AdmobInterstitialAd interstitialAd;
    public static AdmobRewardedAd rewardedAd;
    public static AdmobRewardedInterstitialAd rewardedInterstitialAd;
    public static AdmobOpenAd openAd;
    public static boolean bannerEnable;
    public static boolean mediumRectangleEnable;
    public static boolean interstitialAdEnable;
    public static boolean rewardedAdEnable;
    public static boolean rewardedInterstitialAdEnable;
    public static boolean openAdEnable;

    /**
     * Added as an observer of the whole process lifecycle in init, so it outlives any single
     * activity's lifecycle.
     */
    private static UniAdsDaemon daemon = new UniAdsDaemon();

    /**
     * The order of steps matters: the metrics are cached first, and all three containers must
     * exist before initPlacements hands them to the banner wrappers.
     */
    public static void init(Activity activity, View unityView, BannerStyle bannerStyle, BannerStyle mediumRectangleStyle) {
        displayMetrics = getDisplayMetrics(activity);

        ViewGroup mainContainer = initLayout(activity, unityView);
        ViewGroup adaptiveContainer = initAdaptiveContainer(activity, mainContainer, bannerStyle);
        ViewGroup mediumRectangleContainer = initMediumRectangleContainer(activity);

        initPlacements(activity, mainContainer, adaptiveContainer, mediumRectangleContainer, bannerStyle, mediumRectangleStyle);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(daemon);
    }

    public static ViewGroup initLayout(Activity activity, View unityView) {
        // Replaces whatever the activity showed with the library layout, which supplies
        // main_container, adaptive_container and medium_rectangle_container.
        activity.setContentView(R.layout.ixtatro_layout);

        ViewGroup mainContainer = activity.findViewById(R.id.main_container);

        // A view can have only one parent, so addView would throw if the game view were still
        // attached elsewhere.
        if (unityView.getParent() != null) {
            ViewGroup oldParent = (ViewGroup) (unityView.getParent());
            oldParent.removeView(unityView);
        }
        mainContainer.addView(unityView);
        mainContainer.setBackgroundColor(Color.BLACK);

        return mainContainer;
    }

    private static ViewGroup initAdaptiveContainer(Activity activity, ViewGroup mainContainer, BannerStyle bannerStyle) {
        // Banner types 1 and 3 anchor the banner to the top of the screen
        int containerGravity = (bannerStyle.getBannerType() == 1 || bannerStyle.getBannerType() == 3)
                ? RelativeLayout.ALIGN_PARENT_TOP
                : RelativeLayout.ALIGN_PARENT_BOTTOM;
        ViewGroup adaptiveContainer = activity.findViewById(R.id.adaptive_container);
        // addRule adds to the rules already in the container's params. Any banner type other than
        // 1 or 3, such as 2, aligns the container to the bottom.
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)adaptiveContainer.getLayoutParams();
        layoutParams.addRule(containerGravity);
        adaptiveContainer.setLayoutParams(layoutParams);

        // For a standalone adaptive banner the game area is anchored as well: for type 1 (banner
        // on top) the game is pinned to the bottom, and for every other type it is pinned to the
        // top.
        if (bannerStyle.isStandaloneAdaptiveBanner()) {
            int mainContainerAnchorGravity = bannerStyle.getBannerType() == 1
                    ? RelativeLayout.ALIGN_PARENT_BOTTOM
                    : RelativeLayout.ALIGN_PARENT_TOP ;
            RelativeLayout.LayoutParams mainContainerLayoutParams = (RelativeLayout.LayoutParams)mainContainer.getLayoutParams();
            mainContainerLayoutParams.addRule(mainContainerAnchorGravity);
            mainContainer.setLayoutParams(mainContainerLayoutParams);
        }

        return adaptiveContainer;
    }

    private static ViewGroup initMediumRectangleContainer(Activity activity) {
        return activity.findViewById(R.id.medium_rectangle_container);
    }

    private static void initPlacements(
            Activity activity,
            ViewGroup mainContainer,
            ViewGroup adaptiveContainer,
            ViewGroup mediumRectangleContainer,
            BannerStyle bannerStyle,
            BannerStyle mediumRectangleStyle)
    {
        Map<AdFormat, String> placementMap = new HashMap<AdFormat, String>(){{
            put(AdFormat.Banner, activity.getResources().getString(R.string.PLACEMENT_BANNER));
            put(AdFormat.MediumRectangle, activity.getResources().getString(R.string.PLACEMENT_MEDIUMRECTANGLE));
            put(AdFormat.InterstitialAd, activity.getResources().getString(R.string.PLACEMENT_INTERSTITIALAD));
            put(AdFormat.RewardedAd, activity.getResources().getString(R.string.PLACEMENT_REWARDEDAD));
            put(AdFormat.RewardedInterstitialAd, activity.getResources().getString(R.string.PLACEMENT_REWARDEDINTERSTITIALAD));
            put(AdFormat.OpenAd, activity.getResources().getString(R.string.PLACEMENT_OPENAD));
        }};

        // The network wrapper is created whatever placements are configured.
        admob = new AdmobNetwork(activity);

        // A format whose placement string resource is empty gets no wrapper, so its field keeps
        // its previous value, which is null on a first run.
        if (!Utils.isNullOrEmpty(placementMap.get(AdFormat.Banner))) {
            banner = new AdmobBanner(activity, mainContainer, adaptiveContainer, placementMap.get(AdFormat.Banner), bannerStyle);
        }
        if (!Utils.isNullOrEmpty(placementMap.get(AdFormat.MediumRectangle))) {
            // The medium rectangle shares mainContainer with the banner but has its own container
            // and style.
            mediumRectangle = new AdmobBanner(activity, mainContainer, mediumRectangleContainer, placementMap.get(AdFormat.MediumRectangle), mediumRectangleStyle);
        }
        if (!Utils.isNullOrEmpty(placementMap.get(AdFormat.InterstitialAd))) {
            interstitialAd = new AdmobInterstitialAd(activity, placementMap.get(AdFormat.InterstitialAd));
        }
        if (!Utils.isNullOrEmpty(placementMap.get(AdFormat.RewardedAd))) {
            rewardedAd = new AdmobRewardedAd(activity, placementMap.get(AdFormat.RewardedAd));
        }
        if (!Utils.isNullOrEmpty(placementMap.get(AdFormat.RewardedInterstitialAd))) {
            rewardedInterstitialAd = new AdmobRewardedInterstitialAd(activity, placementMap.get(AdFormat.RewardedInterstitialAd));
        }
        if (!Utils.isNullOrEmpty(placementMap.get(AdFormat.OpenAd))) {
            openAd = new AdmobOpenAd(activity, placementMap.get(AdFormat.OpenAd));
        }
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics;
    }

    public static DisplayMetrics getDisplayMetrics() { return displayMetrics; }

    /**
     * Marks this device as an ad test device, identified by the upper-case MD5 of its ANDROID_ID,
     * together with one fixed id. Any exception along the way is only logged, so the caller never
     * sees a failure.
     */
    public static void setTestEnable(Activity activity) {
        try {
            String deviceId =
                    Utils.md5(Settings.Secure.getString(activity.getContentResolver(),
                            Settings.Secure.ANDROID_ID)).toUpperCase();
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                    .setTestDeviceIds(
                        Arrays.asList(
                            "B3EEABB8EE11C2BE770B684D95219ECB",
                            deviceId))
                    .build();
            MobileAds.setRequestConfiguration(configuration);
        }
        catch (Exception e) {
            Log.e(TAG, "setTestEnable: Occur Exception: " + e.getStackTrace());
        }
    }

    /**
     * These helpers call the instance built in init, so they need a configured banner placement
     * and a completed init.
     */
    public static void setBannerVisible() {
        banner.setVisible();
    }
    public static void setBannerInvisible() { banner.setInvisible(); }
    public static boolean isBannerVisible() {
        return banner.isVisible();
    }

    public static void setMedRectVisible() {
        mediumRectangle.setVisible();
    }
    public static void setMedRectInvisible() {
        mediumRectangle.setInvisible();
    }
    public static boolean isMedRectVisible() {
        return mediumRectangle.isVisible();
    }
    /**
     * Places the medium rectangle container in pixels that are scaled by the density truncated to
     * an int. Example: density 2.75 gives scale 2, so the container is 600×500 px and a margin of
     * 10 becomes 20 px. Gravity 0x200|0x1000 aligns it left and bottom.
     */
    public static void setMedRectLayout(int gravity, int marginLeft, int marginRight, int marginTop, int marginBottom) {
        int scale = (int)getDisplayMetrics().density;
        ViewGroup medRectContainer = mediumRectangle.getBannerContainer();
        // A fresh params object is built on every call, so rules from an earlier call do not carry
        // over.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300 * scale, 250 * scale);
        // Gravity flags: 0x200 left, 0x800 right, 0x400 top, 0x1000 bottom
        if ((gravity & 0x200) > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if ((gravity & 0x800) > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if ((gravity & 0x400) > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if ((gravity & 0x1000) > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        params.leftMargin = (marginLeft * scale);
        params.rightMargin = (marginRight * scale);
        params.topMargin = (marginTop * scale);
        params.bottomMargin = (marginBottom * scale);
        medRectContainer.setLayoutParams(params);
    }
    /**
     * Removes and destroys only the view. The wrapper stays in mediumRectangle and can load again.
     */
    public static void destoryMedRect() {
        mediumRectangle.destory();
    }
}
