/*
 * Runs the launch screen: it shows a native ad, waits four seconds, picks a random server from the
 * local database, then passes through a chain of full-screen ads before opening
 * ConnectServerActivity with that server. The chain tries Google Mobile Ads first, moves to
 * Facebook Audience Network when that fails to load, then to Appnext. Each close, error, skip or
 * exception path of the chain ends in intentAfterInterstitial, which starts the next screen and
 * finishes this one. The progressDialog field and the canLoadInterstitial flag are shared by every
 * ad stage and by the lifecycle callbacks.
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
import android.widget.Toast;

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
import com.talnovel.turbovpn.database.DBHelper;
import com.talnovel.turbovpn.model.ServerModel;
import com.talnovel.turbovpn.utils.PropertiesService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity extends AppCompatActivity {

    /**
     * Loading dialog of whichever ad stage is running; each stage replaces it with a new instance,
     * so the dismiss checks always act on the newest one.
     */
    private Dialog progressDialog;
    /**
     * Cleared by onPause, onStop and onDestroy, and nothing in the class sets it back to true; an
     * ad that finishes loading after that is not shown, and the code goes straight to the next
     * screen.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and the delayed openVPN runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        LinearLayout nativeAdContainer = findViewById(R.id.adView1);

        // The native ad is requested before the delayed server pick, so it can load during the
        // wait.
        Constant.showAMNative(nativeAdContainer, StartActivity.this);

        // The delay gives the native ad time to appear. onDestroy cancels the posted call.
        handler.postDelayed(StartActivity.this::openVPN, 4000);
    }

    /**
     * With country priority on, a lookup failure returns null, so openVPN shows its error toast
     * as it does when getGoodRandomServer itself returns null.
     */
    public ServerModel getRandomServer() {
        // This empty model is overwritten in every branch, so the method returns either the lookup
        // result or null.
        ServerModel randomServer = new ServerModel();
        DBHelper myDbHelper = new DBHelper(this);
        // With priority on, the pick is limited to the selected country; otherwise null is passed
        // as the country.
        if (PropertiesService.getCountryPriority()) {
            try {
                randomServer = myDbHelper.getGoodRandomServer(PropertiesService.getSelectedCountry());
            } catch (Exception ignore) {
                randomServer = null;
            }
        } else {
            // This branch has no try, so an exception from the lookup reaches openVPN.
            randomServer = myDbHelper.getGoodRandomServer(null);
        }
        return randomServer;
    }

    public void openVPN() {
        // Called from the handler post four seconds after onCreate.
        ServerModel server = getRandomServer();
        if (server != null) {
            newConnecting(server, true, true);
        } else {
            // The selected country fills the placeholder in error_random_country; no navigation
            // happens on this path, so the start screen stays open.
            Toast.makeText(this, String.format(getResources().getString(R.string.error_random_country),
                    PropertiesService.getSelectedCountry()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Packs the server and both flags into an intent for ConnectServerActivity and hands it to the
     * ad chain, which launches it later; a null server does nothing. The server is keyed by the
     * ServerModel canonical class name.
     */
    public void newConnecting(ServerModel server, boolean fastConnection, boolean autoConnect) {
        if (server != null) {
            Intent intent = new Intent(this, ConnectServerActivity.class);
            intent.putExtra(ServerModel.class.getCanonicalName(), server);
            intent.putExtra("fastConnection", fastConnection);
            intent.putExtra("autoConnection", autoConnect);
            showInterstitial(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the delayed openVPN, so it cannot
        // run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        canLoadInterstitial = false;

        // Dismissing here keeps the dialog from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Once the screen leaves the foreground, a later ad load is not shown; the chain navigates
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
        // First stage: shows the loading dialog and loads a Google Mobile Ads interstitial. A load
        // failure moves on to showFacebookInterstitial.
        try {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable, so Back cannot close the dialog while an ad loads; only the ad
            // callbacks, the lifecycle methods or intentAfterInterstitial dismiss it.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                // A transparent window background lets the custom layout show without the default
                // dialog background.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            final AdRequest amInterstitialRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // When the ad is shown, the dialog goes away but navigation waits for
                    // onAdClosed; if the screen was paused or the ad is not ready, navigation
                    // happens at once.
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
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The old dialog is dismissed before the next stage creates its own, so two
                    // dialogs never stack.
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
            // An ad unit id of "NA" skips loading and goes straight to the next screen, without
            // trying the other networks.
            if (!interstitial.getAdUnitId().equals("NA")) {
                interstitial.loadAd(amInterstitialRequest);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // An exception during setup also skips the fallback networks and navigates.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Second stage, on the same pattern with Facebook Audience Network: a shown ad leads to
     * navigation when it is dismissed, and an error falls through to showAppNextInterstitial.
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
            // Here the listener is attached through the load config and not through a setter.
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
     * Last stage, using Appnext; its error callback navigates directly, since no further network
     * follows.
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

            // The opened and clicked callbacks are empty; only the load, close and error callbacks
            // change the flow.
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
     * Common exit of the chain: it dismisses the current dialog, starts ConnectServerActivity with
     * request code 100, and finishes this activity so it leaves the back stack.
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
