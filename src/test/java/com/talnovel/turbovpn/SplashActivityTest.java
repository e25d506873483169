package com.talnovel.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.talnovel.turbovpn.activities.LaunchersActivity;
import com.talnovel.turbovpn.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Map;

/**
 * The splash: registering with the backend, saving its config, update answers, starts with no
 * reachable backend, and its permission request.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    private static void assertHome(Intent intent) {
        assertEquals(LaunchersActivity.class.getName(), intent.getComponent().getClassName());
        // The splash marks the home screen it opens with isStart set.
        assertTrue(intent.getBooleanExtra("isStart", false));
    }

    @Test
    public void sendsTheAppAndDeviceThenSavesTheConfigAndOpensHome() throws Exception {
        // The splash sends ANDROID_ID as unique_id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        assertHome(next(Robolectric.setupActivity(SplashActivity.class)));

        Map<String, String> form = backend.lastRequest;
        assertEquals("VPN Client", form.get("app_name"));
        assertEquals("com.talnovel.turbovpn", form.get("package_name"));
        assertEquals("1", form.get("version_code"));
        assertEquals("device-42", form.get("unique_id"));
        assertEquals("admob-interstitial-1", Constant.AMInterstitial);
        assertEquals("audience-interstitial-1", Constant.FBInterstitial);
        assertEquals("appnext-interstitial-1", Constant.ANInterstitial);
        // The default apps.json lists servers of three countries.
        assertEquals(3, new DBHelper(app).getAllCountries().size());
    }

    @Test
    public void anUpdateAnswerShowsADialogWhoseButtonOpensTheMarket() throws Exception {
        // A version_code above the app's own 1 is answered with an update dialog instead of home.
        serve("{\"com.talnovel.turbovpn\": {\"version_code\": 2, \"config\": {}}}");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertEquals("Please update the app", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());

        dialog.findViewById(R.id.btnExit).performClick();
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.talnovel.turbovpn", market.getDataString());
        // The splash stays open behind the market page.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void anErrorAnswerAStalledAnswerOrNoNetworkOpensHomeOnWhatAnEarlierRunStored() throws Exception {
        // Stores a good config first, so the later runs have something to fall back on.
        home();
        // This socket accepts connections but never answers, so the splash must give up and go on.
        try (ServerSocket stalled = new ServerSocket(0)) {
            Constant.baseUrl = "http://127.0.0.1:" + stalled.getLocalPort() + "/";
            // Reset so that the next check proves the stored id was loaded again.
            Constant.AMInterstitial = "NA";
            assertHome(next(Robolectric.setupActivity(SplashActivity.class)));
            assertEquals("admob-interstitial-1", Constant.AMInterstitial);
        }
        Constant.baseUrl = backend.baseUrl();
        // An empty answer must not wipe the stored config or servers.
        serve("{}");
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                // With no active network, the splash must not contact the backend at all.
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            backend.lastRequest = null;
            Constant.AMInterstitial = "NA";
            assertHome(next(Robolectric.setupActivity(SplashActivity.class)));
            assertEquals(online, backend.lastRequest != null);
            assertEquals("admob-interstitial-1", Constant.AMInterstitial);
            assertEquals(3, new DBHelper(app).getAllCountries().size());
        }
    }

    /** Starts the splash and refuses its permission request, askable again or not. */
    private SplashActivity refused(boolean askableAgain) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, askableAgain);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Drops the system's permission request so that next sees only the splash's own next
        // screen.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The user refuses the one requested permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        return splash;
    }

    @Test
    public void aPlainRefusalGoesOnButARefusalForGoodOpensTheAppSettings() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        // Refused but askable again, so the splash still opens home.
        assertHome(next(refused(true)));

        SplashActivity splash = refused(false);
        // Refused for good, so the splash closes and opens this app's settings page.
        assertTrue(splash.isFinishing());
        assertEquals("We can not work Wake Lock Permission!", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.talnovel.turbovpn", settings.getDataString());
    }
}
