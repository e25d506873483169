/*
 * Shows a fullscreen splash screen, stores the device's ANDROID_ID, initializes two ad SDKs and
 * caches the screen size in Constant. After the INTERNET permission prompt it waits 500 ms before
 * acting. With a network it POSTs app details to the getTikoID endpoint: a "success" status saves
 * the response and moves on, "update" opens an update dialog, and anything else (errors, bad JSON,
 * no network) goes through onExits. Moving on always runs through showInterstitial, which tries
 * three ad networks in turn and then starts LaunchersActivity and finishes this activity. The
 * canLoadInterstitial flag, tracked across lifecycle callbacks, keeps a late-loading ad from
 * showing once the activity has left the foreground.
 */
package com.talnovel.turbovpn;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.talnovel.turbovpn.activities.LaunchersActivity;
import com.talnovel.turbovpn.permissionhelper.ActivityManagePermission;
import com.talnovel.turbovpn.permissionhelper.PermissionResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.preference.PowerPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActivityManagePermission {

    /**
     * True from onStart until the next onPause, onStop or onDestroy. Each ad's load callback
     * checks it, so an ad that loads while the activity is hidden skips straight to the next
     * screen instead of showing.
     */
    private boolean canLoadInterstitial = true;
    /** Stopped at destroy, so its dispatcher threads do not outlive the splash. */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Must run before any PowerPreference.getDefaultFile() call, including the later one in
        // getParams.
        PowerPreference.init(this);

        // The ID is saved so getParams can send it as unique_id; if reading or saving fails,
        // getParams sends "NA" instead.
        try {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            PowerPreference.getDefaultFile().setString(Constant.PREF_UNIQUE_ID, androidId);
        }catch (Exception ignore) {}

        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);

        // Pixel width and height are stored in shared static fields on Constant.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        Constant.screenWidth = displayMetrics.widthPixels;
        Constant.screenHeight = displayMetrics.heightPixels;

        // Granted and denied outcomes take the same path: after 500 ms, getID with a network,
        // otherwise onExits. Only the forever-denied case leaves this flow, finishing the activity
        // and calling openSettingsApp.
        askCompactPermissions(new String[]{Manifest.permission.INTERNET}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                // The no-argument Handler uses the looper of the main thread that runs onCreate,
                // so the delayed check and the request it starts are made on the UI thread.
                new Handler().postDelayed(() -> {
                    if (Constant.isNetworkAvailable(SplashActivity.this)) {
                        getID();
                    } else {
                        onExits();
                    }
                }, 500);
            }

            @Override
            public void permissionDenied() {
                new Handler().postDelayed(() -> {
                    if (Constant.isNetworkAvailable(SplashActivity.this)) {
                        getID();
                    } else {
                        onExits();
                    }
                }, 500);
            }

            @Override
            public void permissionForeverDenied() {
                Toast.makeText(SplashActivity.this, "We can not work Wake Lock Permission!", Toast.LENGTH_SHORT).show();
                finish();
                openSettingsApp(SplashActivity.this);
            }
        });
    }

    /**
     * The status field is lowercased before comparison, so "SUCCESS" and "Success" both match. A
     * missing status or package_name key makes getString throw JSONException, which ends in
     * onExits just like a network error.
     */
    final void getID() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.baseUrl + "getTikoID", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if ("success".equals(jsonObject.getString("status").toLowerCase())) {
                    //save data
                    Constant.saveData(SplashActivity.this, response);
                    // getData runs right after saveData, before showInterstitial reads Constant's
                    // ad unit IDs.
                    Constant.getData(SplashActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, LaunchersActivity.class);
                    // Both routes, this one and onExits, pass isStart=true to LaunchersActivity.
                    intent.putExtra("isStart", true);
                    showInterstitial(intent);
                } else if ("update".equals(jsonObject.getString("status").toLowerCase())) {
                    // This branch only shows the dialog and never navigates, so the splash stays
                    // on screen if the user cancels it.
                    showDialog(SplashActivity.this, jsonObject.getString("package_name"));
                } else {
                    onExits();
                }
            } catch (JSONException e) {
                onExits();
            }
        }, error -> {
            onExits();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so unique_id holds the
                // ID saved in onCreate, or "NA" if nothing was saved.
                Map<String, String> params = new HashMap<>();
                params.put("app_name", getString(R.string.app_name));
                params.put("package_name", getPackageName());
                params.put("version_code", "1");
                params.put("unique_id", PowerPreference.getDefaultFile().getString(Constant.PREF_UNIQUE_ID, "NA"));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Volley's default timeout, retry count and backoff multiplier, so a stalled connection
        // ends in the error listener and onExits.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on each call and kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fallback for no network, a bad response or a request error: it calls Constant.getData
     * without saving anything new, then continues exactly as the success branch does.
     */
    final void onExits() {
        Constant.getData(this);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, LaunchersActivity.class);
        intent.putExtra("isStart", true);
        showInterstitial(intent);
    }

    @Override
    protected void onStart() {
        canLoadInterstitial = true;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that any ad callback still pending navigates instead of
        // calling show.
        canLoadInterstitial = false;
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
    }

    /**
     * First link of the ad chain. If this ad fails to load, control passes to
     * showFacebookInterstitial, and a Facebook error passes it on to showAppNextInterstitial. An
     * ad unit of "NA", an exception, an ad that loads while canLoadInterstitial is false, or
     * closing a shown ad all go straight to intentAfterInterstitial.
     */
    private void showInterstitial(Intent intent) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                public void onAdOpened() {}

                public void onAdClosed() {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    showFacebookInterstitial(intent);
                }
            });
            interstitial.setAdUnitId(Constant.AMInterstitial);
            // "NA" means no unit is configured. Loading is skipped and the next screen starts
            // without trying the other networks.
            if(!interstitial.getAdUnitId().equals("NA")) {
                interstitial.loadAd(adRequest);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void showFacebookInterstitial(Intent intent) {
        try {
            // Second link, reading the placement from Constant.FBInterstitial. Like the first
            // link, "NA" or an exception navigates directly, and dismissing a shown ad navigates.
            com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(SplashActivity.this, Constant.FBInterstitial);
            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                    .buildLoadAdConfig()
                    .withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) { }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            intentAfterInterstitial(intent);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            showAppNextInterstitial(intent);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Checks that the ad is loaded and that the activity is still in the
                            // foreground; if either fails, it navigates instead of showing.
                            if (interstitialAd.isAdLoaded() && canLoadInterstitial) {
                                interstitialAd.show();
                            } else {
                                intentAfterInterstitial(intent);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) { }

                        @Override
                        public void onLoggingImpression(Ad ad) { }
                    }).build();
            if(!interstitialAd.getPlacementId().equals("NA")) {
                interstitialAd.loadAd(loadAdConfig);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void showAppNextInterstitial(Intent intent) {
        try {
            // Last link. Unlike the other two, an error here navigates rather than passing control
            // to another network.
            Interstitial interstitialAd = new Interstitial(SplashActivity.this, Constant.ANInterstitial);
            interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerId) {
                    if (interstitialAd.isAdLoaded() && canLoadInterstitial) {
                        interstitialAd.showAd();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }
            });
            interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
                @Override
                public void adOpened() { }
            });
            interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() { }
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
                    intentAfterInterstitial(intent);
                }
            });
            if(!interstitialAd.getPlacementID().equals("NA")) {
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
     * Calling finish after startActivity takes the splash off the back stack, so pressing Back in
     * LaunchersActivity does not return here.
     */
    private void intentAfterInterstitial(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Cancelable, so the user can dismiss it without choosing. The button closes the dialog and
     * opens an ACTION_VIEW intent that parses the server's package_name value as the URI.
     * Exceptions, such as no activity handling it, are caught and printed.
     */
    private void showDialog(Context context, String packageName) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Please update the app");

        AppCompatButton btnExit = dialog.findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
