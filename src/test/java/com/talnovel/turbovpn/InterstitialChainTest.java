package com.talnovel.turbovpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.appnext.ads.interstitial.Interstitial;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.talnovel.turbovpn.activities.ConnectServerActivity;
import com.talnovel.turbovpn.activities.LaunchersActivity;
import com.talnovel.turbovpn.activities.StartActivity;
import com.talnovel.turbovpn.activities.StartActivity_;
import com.talnovel.turbovpn.database.DBHelper;
import com.talnovel.turbovpn.model.ServerModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The AdMob, Audience Network, AppNext chain of the splash, StartActivity and StartActivity_. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialChainTest extends AppTest {

    /**
     * Each pair is a screen that shows an interstitial and the screen it must open after it.
     */
    private static final Class<?>[][] SCREENS = {
            {SplashActivity.class, LaunchersActivity.class},
            {StartActivity.class, ConnectServerActivity.class},
            {StartActivity_.class, ConnectServerActivity.class}};

    /** Runs each screen on the given ad units, checks it opens its next screen, and counts the ads shown. */
    private int[] shownOnEachScreen(String amUnit, String fbUnit, String anUnit, boolean paused) throws Exception {
        // Starts from the default config on every call, so units from an earlier call do not carry
        // over.
        JSONObject apps = new JSONObject(Files.readString(Paths.get("stubs/backend/apps.json")));
        apps.getJSONObject("com.talnovel.turbovpn").getJSONObject("config")
                .put("am_interstitial", amUnit).put("fb_interstitial", fbUnit).put("an_interstitial", anUnit);
        serve(apps.toString());
        // Reset here so the result counts only this call's three screens.
        MobileAds.shown = AudienceNetworkAds.shown = Interstitial.shown = 0;
        for (Class<?>[] screen : SCREENS) {
            Intent intent = new Intent(app, screen[0]);
            if (screen[0] == StartActivity_.class) {
                // StartActivity_ needs a server extra, as the country list gives it. Any good
                // server of the stored table will do.
                intent.putExtra(ServerModel.class.getCanonicalName(), new DBHelper(app).getGoodRandomServer(null));
            }
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen[0].asSubclass(Activity.class), intent).setup();
            // A paused screen must not show a loaded ad, but it must still open its next screen.
            if (paused) controller.pause();
            assertEquals(screen[1].getName(), next(controller.get()).getComponent().getClassName());
        }
        return new int[]{MobileAds.shown, AudienceNetworkAds.shown, Interstitial.shown};
    }

    @Test
    public void aLoadedAdIsShownUnlessTheScreenIsPausedAndEachFailureFallsThrough() throws Exception {
        // One network fills per round and the earlier ones fail, so the chain must reach it.
        // Unpaused, each of the three screens shows one ad of that network.
        for (int network = 0; network < 3; network++) {
            MobileAds.fill = network == 0;
            AudienceNetworkAds.fill = network == 1;
            Interstitial.fill = network == 2;
            for (boolean paused : new boolean[]{false, true}) {
                int[] shown = new int[3];
                // For example, network 1 unpaused expects {0, 3, 0}.
                shown[network] = paused ? 0 : SCREENS.length;
                assertArrayEquals(shown, shownOnEachScreen("am", "fb", "an", paused));
            }
        }
    }

    @Test
    public void aNetworkWithoutUnitGoesStraightToTheNextScreen() throws Exception {
        // Every network would fill, yet "NA" for AdMob means no ad shows at all, not even from a
        // later network.
        MobileAds.fill = AudienceNetworkAds.fill = Interstitial.fill = true;
        assertArrayEquals(new int[3], shownOnEachScreen("NA", "fb", "an", false));
        // AdMob now fails, and the Audience Network has no unit, so AppNext is not reached either.
        MobileAds.fill = false;
        assertArrayEquals(new int[3], shownOnEachScreen("am", "NA", "an", false));
    }
}
