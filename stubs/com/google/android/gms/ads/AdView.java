/* Stand-in for the Google Mobile Ads SDK (an ad service that is not served here): only what the plug-in calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** A plain grey placeholder of the ad's size; a load answers on the main looper. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {};
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    /** Loaded: onAdLoaded, then the impression and its paid event, as a shown banner has them. */
    public void loadAd(AdRequest request) {
        StandIn.MAIN.post(() -> {
            if (destroyed) return;
            LoadAdError error = StandIn.checkAdUnitId(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = StandIn.response(true);
            adListener.onAdLoaded();
            adListener.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandIn.paidValue());
        });
    }

    public void destroy() { destroyed = true; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
