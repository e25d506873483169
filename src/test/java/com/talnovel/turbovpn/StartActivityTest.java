/*
 * Robolectric tests of quick connect: a click on the home screen's button opens StartActivity,
 * which must next start ConnectServerActivity with fast and auto connection flags and a server of
 * quality at least 1. The tests steer this through the AdMob stub's static fill and shown fields
 * and through PowerPreference settings written before the click. The helpers home, open and next
 * are inherited from AppTest.
 */
package com.talnovel.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.preference.PowerPreference;
import com.talnovel.turbovpn.activities.ConnectServerActivity;
import com.talnovel.turbovpn.activities.LaunchersActivity;
import com.talnovel.turbovpn.activities.StartActivity;
import com.talnovel.turbovpn.model.ServerModel;
import com.talnovel.turbovpn.utils.PropertiesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Quick connect. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTest {

    /**
     * Each call clicks again and opens the activity that click started, so every call yields a new
     * StartActivity.
     */
    private static StartActivity quickConnect(LaunchersActivity home) throws Exception {
        home.findViewById(R.id.btnQuickConnect).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    private ServerModel connectedServer(StartActivity start) throws Exception {
        Intent connect = next(start);
        assertEquals(ConnectServerActivity.class.getName(), connect.getComponent().getClassName());
        assertTrue(connect.getBooleanExtra("fastConnection", false));
        assertTrue(connect.getBooleanExtra("autoConnection", false));
        // A missing server extra gives null, and the quality check below then throws instead of
        // failing an assertion.
        ServerModel server = connect.getParcelableExtra(ServerModel.class.getCanonicalName());
        assertTrue(server.quality >= 1);
        return server;
    }

    @Test
    public void showsTheNativeAdAndConnectsToAGoodServerAfterTheAd() throws Exception {
        LaunchersActivity home = home();
        // This is set only after home() returns. AdLoader reads fill when loadAd is called, so
        // native loads made before this line get nothing.
        MobileAds.fill = true;
        StartActivity start = quickConnect(home);
        connectedServer(start);
        LinearLayout nativeAd = start.findViewById(R.id.adView1);
        assertEquals("Test ad", ((TextView) nativeAd.getChildAt(0)).getText().toString());
        // shown is static and rises on every stub interstitial show, so this counts all shows
        // since it was last reset, not only those from StartActivity.
        assertEquals(1, MobileAds.shown);
    }

    @Test
    public void withCountryPriorityOnlyTheSelectedCountryIsTaken() throws Exception {
        LaunchersActivity home = home();
        PowerPreference.getDefaultFile().setBoolean(PropertiesService.COUNTRY_PRIORITY, true);
        PowerPreference.getDefaultFile().setString(PropertiesService.SELECTED_COUNTRY, "Japan");
        // All five repeated quick connects must pick the same host.
        for (int i = 0; i < 5; i++) {
            assertEquals("jp1.vpn.example", connectedServer(quickConnect(home)).hostName);
        }

        PowerPreference.getDefaultFile().setString(PropertiesService.SELECTED_COUNTRY, "Brazil");
        StartActivity start = quickConnect(home);
        // Idles the main looper for five seconds so delayed work runs before the test checks that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("No good server found for Brazil", ShadowToast.getTextOfLatestToast());
    }
}
