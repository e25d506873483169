/*
 * Stand-in for AppNext's interstitial (an ad service, not rebuilt): there is no ad network here,
 * so a load answers on the main looper with an error unless a test sets fill; show reports
 * opened, then closed; shown counts the ads shown.
 */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {

    /** Set only by tests: loads succeed instead of failing. */
    public static boolean fill;
    public static int shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void setOnAdOpenedCallback(OnAdOpened onAdOpened) {
        this.onAdOpened = onAdOpened;
    }

    /**
     * The click callback is dropped here, so it never fires, unlike AppNext, which calls it when
     * the ad is clicked.
     */
    public void setOnAdClickedCallback(OnAdClicked onAdClicked) {
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public String getPlacementID() {
        return placementId;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = fill;
            if (loaded) {
                onAdLoaded.adLoaded(placementId);
            } else {
                onAdError.adError("No Ads");
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        shown++;
        handler.post(() -> {
            onAdOpened.adOpened();
            onAdClosed.onAdClosed();
        });
    }
}
