/*
 * Stand-in for AdMob's interstitial (see MobileAds): a load answers on the main looper, with
 * failure (no fill, code 3) unless MobileAds.fill is set; show reports opened, then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = MobileAds.fill;
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        MobileAds.shown++;
        // Closed follows opened at once; in AdMob, closing waits for the user.
        handler.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
