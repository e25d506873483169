/*
 * Shows the same launch screen as StartActivity, but takes its server from the ServerModel
 * Parcelable extra of the launching intent instead of picking one from the database. After a
 * four-second delay it runs the same ad chain: Google Mobile Ads, then Facebook Audience Network,
 * then Appnext. Each close, error, skip or exception path ends in intentAfterInterstitial, which
 * opens ConnectServerActivity and finishes this screen. The progressDialog field and the
 * canLoadInterstitial flag are shared between the ad callbacks and the lifecycle methods, which
 * clear the flag and dismiss the dialog as the screen is left.
 */
package com.talnovel.turbovpn.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.talnovel.turbovpn.Constant;
import com.talnovel.turbovpn.R;
import com.talnovel.turbovpn.model.ServerModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity_ extends AppCompatActivity {

    /**
     * Loading dialog of the current ad stage; each stage assigns a fresh one, so dismiss checks
     * reach the newest instance.
     */
    private Dialog progressDialog;
    /**
     * Once onPause, onStop or onDestroy clears it, loaded ads are skipped and the chain navigates
     * at once; nothing sets it back to true.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Bound to the main looper, because the activity is constructed on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        LinearLayout nativeAdContainer = findViewById(R.id.adView1);

        Constant.showAMNative(nativeAdContainer, StartActivity_.this);

        // Read with the same key that the forwarded intent uses below; if the extra is missing,
        // this is null and null is passed on unchecked.
        ServerModel server = getIntent().getParcelableExtra(ServerModel.class.getCanonicalName());
        // The four-second delay lets the native ad show. onDestroy cancels the runnable.
        handler.postDelayed(() -> {
            // Unlike StartActivity, no fastConnection or autoConnection extras are added here.
            Intent intent = new Intent(StartActivity_.this, ConnectServerActivity.class);
            intent.putExtra(ServerModel.class.getCanonicalName(), server);
            showInterstitial(intent);
        }, 4000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops the pending delayed runnable, so no ad chain starts after
        // destruction.
        handler.removeCallbacksAndMessages(null);

        canLoadInterstitial = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the foreground means a later ad load is not shown and the chain navigates
        // instead.
        canLoadInterstitial = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        canLoadInterstitial = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //region Ads Priority

    private void showInterstitial(Intent intent) {
        // First stage: shows the loading dialog and loads a Google Mobile Ads interstitial; a load
        // failure moves on to showFacebookInterstitial.
        try {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable, so the user cannot dismiss the dialog while an ad loads.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            final AdRequest amInterstitialRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A shown ad removes the dialog and leaves navigation to onAdClosed; if the
                    // screen was paused or the ad is not ready, navigation happens here at once.
                    if (interstitial.isLoaded()) {
                        if (canLoadInterstitial) {
                            interstitial.show();
                            progressDialog.dismiss();
                        } else {
                            intentAfterInterstitial(intent);
                        }
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Navigation after a shown ad happens only when the user closes it.
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The dialog is dismissed before the next stage builds its own, so only one is
                    // ever visible.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showFacebookInterstitial(intent);
                }

                @Override
                public void onAdOpened() {
                }
            });
            interstitial.setAdUnitId(Constant.AMInterstitial);
            // The id "NA" skips this network and every later one, going straight to the next
            // screen.
            if (!interstitial.getAdUnitId().equals("NA")) {
                interstitial.loadAd(amInterstitialRequest);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // A setup exception skips the remaining networks and navigates.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Second stage with Facebook Audience Network; a shown ad navigates on dismissal, and an error
     * hands over to showAppNextInterstitial.
     */
    private void showFacebookInterstitial(Intent intent) {
        try {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this,
                    Constant.FBInterstitial);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showAppNextInterstitial(intent);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitialAd.isAdLoaded()) {
                        if (canLoadInterstitial) {
                            interstitialAd.show();
                            progressDialog.dismiss();
                        } else {
                            intentAfterInterstitial(intent);
                        }
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            // The listener is attached through the load config built here.
            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                    interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            // A placement id of "NA" navigates without trying Appnext.
            if (!interstitialAd.getPlacementId().equals("NA")) {
                interstitialAd.loadAd(loadAdConfig);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Final stage with Appnext; an error navigates directly, because no network follows it.
     */
    private void showAppNextInterstitial(Intent intent) {
        try {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            final Interstitial interstitialAd = new Interstitial(this, Constant.ANInterstitial);
            interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerId) {
                    if (interstitialAd.isAdLoaded()) {
                        if (canLoadInterstitial) {
                            interstitialAd.showAd();
                            progressDialog.dismiss();
                        } else {
                            intentAfterInterstitial(intent);
                        }
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }
            });

            // The opened and clicked callbacks do nothing; only load, close and error drive
            // navigation.
            interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
                @Override
                public void adOpened() {
                }
            });

            interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                }
            });

            interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    intentAfterInterstitial(intent);
                }
            });

            interstitialAd.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    intentAfterInterstitial(intent);
                }
            });

            if (!interstitialAd.getPlacementID().equals("NA")) {
                interstitialAd.loadAd();
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the current dialog, starts ConnectServerActivity with request code 100, and
     * finishes this activity so Back does not return to it.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startActivityForResult(intent, 100);
        finish();
    }

    //endregion
}
