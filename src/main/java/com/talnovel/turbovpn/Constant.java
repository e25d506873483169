package com.talnovel.turbovpn;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.preference.PowerPreference;
import com.talnovel.turbovpn.database.DBHelper;
import com.talnovel.turbovpn.model.ServerModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * App-wide settings: the backend address, the screen size and the ad unit ids of the config that
 * the backend sends. An ad unit id of "NA" means that network is not configured.
 */
public class Constant {

    public static final String PREF_UNIQUE_ID = "unique_id";
    /**
     * Key of the raw backend answer; saveData writes it and getData reads it back, so both must
     * use the same key.
     */
    private static final String PREF_DATA = "data";

    /** Base address of the backend; a run or test on this machine points it elsewhere. */
    public static String baseUrl = "https://backend.example/android/api/";

    public static int screenWidth;
    public static int screenHeight;

    /**
     * getData replaces each id. "NA" skips that network, so showAMBanner and showAMNative add
     * nothing.
     */
    public static String AMInterstitial = "NA";
    public static String AMBanner = "NA";
    public static String AMNative = "NA";
    public static String FBInterstitial = "NA";
    public static String ANInterstitial = "NA";

    /**
     * True only when an active network exists and is connected. No active network gives null info,
     * and so false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Stores the backend's answer and replaces the stored servers with its server list. */
    public static void saveData(Context context, String response) throws JSONException {
        // Every server is parsed before anything is stored. A missing or non-integer field throws
        // here, and then neither the stored answer nor the table changes.
        JSONArray servers = new JSONObject(response).getJSONArray("servers");
        ArrayList<ServerModel> serverModels = new ArrayList<>();
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            ServerModel serverModel = new ServerModel();
            serverModel.country = server.getString("country");
            serverModel.hostName = server.getString("host_name");
            serverModel.ip = server.getString("ip");
            serverModel.quality = server.getInt("quality");
            serverModels.add(serverModel);
        }
        // Kept as raw text so that getData can read the ad unit ids from it on later starts.
        PowerPreference.getDefaultFile().setString(PREF_DATA, response);
        new DBHelper(context).replaceServers(serverModels);
    }

    /** Reads the stored answer into the ad unit ids; what is missing stays "NA". */
    public static void getData(Context context) {
        JSONObject data;
        try {
            // An empty store reads as "{}" and unparsable text falls back to an empty object.
            // Either way every id below becomes "NA" and nothing throws.
            data = new JSONObject(PowerPreference.getDefaultFile().getString(PREF_DATA, "{}"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        AMInterstitial = data.optString("am_interstitial", "NA");
        AMBanner = data.optString("am_banner", "NA");
        AMNative = data.optString("am_native", "NA");
        FBInterstitial = data.optString("fb_interstitial", "NA");
        ANInterstitial = data.optString("an_interstitial", "NA");
    }

    public static void showAMBanner(LinearLayout container, Activity activity) {
        if (AMBanner.equals("NA")) return;
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AMBanner);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the native ad's headline in the container once it loads. */
    public static void showAMNative(LinearLayout container, Activity activity) {
        if (AMNative.equals("NA")) return;
        // The headline is added only when an ad loads, so the container stays empty if nothing
        // fills.
        AdLoader adLoader = new AdLoader.Builder(activity, AMNative)
                .forUnifiedNativeAd(ad -> {
                    TextView headline = new TextView(activity);
                    headline.setText(ad.getHeadline());
                    container.addView(headline);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
