/*
 * Wraps one AdMob banner view. load builds a fresh view sized from its style, attaches it hidden
 * to its container and forwards listener and paid events to the event bus. A failed load destroys
 * the view, and a null _banner is what lets needToLoad allow another attempt, paced by
 * AdLoaderState. The container's visibility (GONE or not) is tracked apart from the view's own
 * visibility. For standalone adaptive banners, showing or hiding also resizes the main container.
 * The activity, the main container and the saved original height are static, so all instances
 * share them and the last constructor's values apply.
 */
package com.ixtatro.ads.admob;

import static com.ixtatro.InvokerKt.getEventBus;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.ixtatro.ads.AdFormat;
import com.ixtatro.ads.AdLoaderState;
import com.ixtatro.ads.BannerStyle;
import com.ixtatro.ads.UniAds;

public class AdmobBanner {
    private static final String TAG = "AdmobBanner";

    static Activity activity;
    AdView _banner;
    private String _placement;
    private BannerStyle _bannerStyle;
    private AdLoaderState _loaderState;
    private ViewGroup _bannerContainer;
    /**
     * Stays zero until the first resize records the main container's measured height, which later
     * shows and closes compute from.
     */
    private static int originalMainContainerHeight;
    static ViewGroup mainContainer;

    public AdmobBanner(Activity activity, ViewGroup mainContainer, ViewGroup bannerContainer, String placement, BannerStyle bannerStyle) {
        this.activity = activity;
        this.mainContainer = mainContainer;
        this._bannerContainer = bannerContainer;
        this._placement = placement;
        this._bannerStyle = bannerStyle;
        _loaderState = new AdLoaderState(5);
    }

    private void createBannerView() {
        _banner = new AdView(activity);
        _banner.setAdUnitId(_placement);
        this._bannerContainer.addView(this._banner);
        // The view stays hidden until onAdLoaded makes it visible, even if its container is
        // already shown.
        this._banner.setVisibility(View.INVISIBLE);
        AdSize adSize = getBannerSize(this._bannerStyle);
        this._banner.setAdSize(adSize);
    }

    public void load() {
        // Returns while a view exists or while isTimeout is false. The time is stamped before the
        // request, so the next check counts from this attempt.
        if (!needToLoad()) return;

        _loaderState.lastLoadTime = System.currentTimeMillis();

        createBannerView();

        AdRequest adRequest = new AdRequest.Builder().build();
        this._banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdSize adSize = _banner.getAdSize();
                final int width = adSize.getWidthInPixels(activity);
                final int height = adSize.getHeightInPixels(activity);
                // Width and height are reported in pixels for the current activity, not in dp.
                getEventBus().onBannerLoaded(getNetwork(), getPlacement(), width, height);
                _banner.setVisibility(View.VISIBLE);
                // Shrinks the game area by the banner's pixel height, unless the banner is hidden.
                if (_bannerStyle.isStandaloneAdaptiveBanner() && isVisible()) updateMainContainerHeightOnBannerShow(height);

                _loaderState.retryCount = 0;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The network is read before destory, while _banner still exists, so it comes from
                // the view's response info. Once destory sets _banner to null, a later load may
                // retry.
                getEventBus().onBannerFailedToLoad(getNetwork(loadAdError), getPlacement(), AdmobNetwork.formatError(loadAdError));
                destory();

                _loaderState.retryCount++;
            }
            @Override
            public void onAdOpened() {
                getEventBus().onBannerOpened(getNetwork(), getPlacement());
            }
            @Override
            public void onAdClicked() {
                getEventBus().onBannerClicked(getNetwork(), getPlacement());
            }
            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed");
                getEventBus().onBannerClosed(getNetwork(), getPlacement());
                // Back from the landing page the banner still shows; only a hidden one gives the height back.
                if (_bannerStyle.isStandaloneAdaptiveBanner() && !isVisible()) updateMainContainerHeightOnBannerClose();
            }
            @Override
            public void onAdImpression() {
                // Banner type 5 is the medium rectangle
                String adFormat = _bannerStyle.getBannerType() == 5
                        ? AdFormat.MediumRectangle.name()
                        : AdFormat.Banner.name();

                getEventBus().onAdImpression(getNetwork(), getPlacement(), adFormat, getAdSourceid());
            }
        });

        // Revenue arrives in micros, and dividing by one million turns 1,500,000 into 1.5 in the
        // reported currency.
        this._banner.setOnPaidEventListener(adValue -> {
            String adFormat = _bannerStyle.getBannerType() == 5
                    ? AdFormat.MediumRectangle.name()
                    : AdFormat.Banner.name();
            String precisionType = AdmobNetwork.getPrecisionTypeName(adValue.getPrecisionType());
            getEventBus().onAdImpressionRevenue(getNetwork(), getPlacement(), adFormat, precisionType, adValue.getCurrencyCode(), adValue.getValueMicros() / 1000000f);
        });

        this._banner.loadAd(adRequest);
    }

    public void destory() {
        if (_banner == null) {
            return;
        }

        _bannerContainer.removeView(_banner);
        this._banner.destroy();
        _banner = null;
    }

    private String getNetwork() { return getNetwork(null); }

    private String getNetwork(LoadAdError loadAdError) {
        // With neither a view nor an error the result is empty. Otherwise the view's response info
        // takes priority over the error's.
        if (_banner == null && loadAdError == null) return "";
        else {
            ResponseInfo responseInfo = _banner == null ? loadAdError.getResponseInfo() : _banner.getResponseInfo();
            return AdmobNetwork.getNetworkAlias(responseInfo);
        }
    }

    private String getPlacement() {
        return _banner == null
                ? ""
                : _banner.getAdUnitId();
    }

    private String getAdSourceid() {
        ResponseInfo responseInfo = _banner == null ? null : _banner.getResponseInfo();
        return AdmobNetwork.getAdSourceId(responseInfo);
    }

    public ViewGroup getBannerContainer() {
        return _bannerContainer;
    }

    public boolean needToLoad() {
        return _banner == null && _loaderState.isTimeout();
    }

    public boolean isVisible() {
        return getBannerContainer().getVisibility() != View.GONE;
    }

    /**
     * Shows the container and, if a view exists and the banner is standalone, shrinks the game
     * area by the banner height. Before any load only the container changes, and onAdLoaded does
     * the resize later.
     */
    public void setVisible() {
        getBannerContainer().setVisibility(View.VISIBLE);
        if (_banner != null && _bannerStyle.isStandaloneAdaptiveBanner()) {
            updateMainContainerHeightOnBannerShow(_banner.getAdSize().getHeightInPixels(activity));
        }
    }

    public void setInvisible() {
        getBannerContainer().setVisibility(View.GONE);
        if (_bannerStyle.isStandaloneAdaptiveBanner()) {
            updateMainContainerHeightOnBannerClose();
        }
    }

    /**
     * The adaptive width is in dp and scaled by the style's ratio. Example: 1080 px at density
     * 2.75 is 392.7 dp, and a ratio of 0.5 gives 196.
     */
    private static AdSize getBannerSize(BannerStyle bannerStyle) {
        if (bannerStyle.getBannerType() == 5) {
            return AdSize.MEDIUM_RECTANGLE;
        }

        DisplayMetrics displayMetrics = UniAds.getDisplayMetrics();
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density * bannerStyle.getBannerScreenWidthRatio());
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Math.max keeps repeated shows from stacking. Example: with 2000 px measured and a 150 px
     * banner the height becomes 1850, and a second show computes max(2000, 1850) - 150, which is
     * still 1850.
     */
    public static void updateMainContainerHeightOnBannerShow(int adviewHeight){
        final int newMainContainerHeight = Math.max(originalMainContainerHeight, mainContainer.getMeasuredHeight()) - adviewHeight;
        updateMainContainerHeight(newMainContainerHeight);
    }

    public static void updateMainContainerHeightOnBannerClose() {
        // Nothing is stored before a banner has shrunk the game area, so there is nothing to restore.
        if (originalMainContainerHeight <= 0) return;
        updateMainContainerHeight(originalMainContainerHeight);
    }

    /**
     * The first call records the current measured height before resizing, so closes can later
     * restore it.
     */
    public static void updateMainContainerHeight(int newHeight) {
        if(originalMainContainerHeight <= 0) {
            originalMainContainerHeight = mainContainer.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = mainContainer.getLayoutParams();
        layoutParams.height = newHeight;
        mainContainer.setLayoutParams(layoutParams);
        mainContainer.requestLayout();
    }
}
