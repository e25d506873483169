/*
 * Stand-in for AdMob's native ad loader (see MobileAds): with MobileAds.fill set, a load hands a
 * native ad to the listener on the main looper; otherwise nothing loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Without fill nothing calls back, unlike AdMob, which reports the failure.
        if (MobileAds.fill) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad")));
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
