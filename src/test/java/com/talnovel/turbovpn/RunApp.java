package com.talnovel.turbovpn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnovel.turbovpn.activities.LaunchersActivity;
import com.talnovel.turbovpn.database.DBHelper;
import com.talnovel.turbovpn.model.ServerModel;
import com.talnovel.turbovpn.utils.CountryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (not a test; run it with
 * `mvn -q test -Dtest=RunApp`): the backend stand-in on 127.0.0.1, INTERNET granted, the splash
 * launched and followed to the home screen, and what each screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends AppTest {

    /**
     * Prints every text of the screen on one line, depth first, in view order.
     */
    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // TextView subclasses such as buttons are included.
        if (view instanceof TextView) texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void run() throws Exception {
        // The port changes from run to run because AppTest starts the backend on port 0.
        System.out.println("Backend stand-in at " + backend.baseUrl());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        print(splash);
        LaunchersActivity home = open(next(splash));
        print(home);
        // Values read by getData after the splash. "NA" means the served config has no unit for
        // that network.
        System.out.println("Ad units: AdMob interstitial " + Constant.AMInterstitial + ", banner " + Constant.AMBanner
                + ", native " + Constant.AMNative + "; Audience Network " + Constant.FBInterstitial
                + "; AppNext " + Constant.ANInterstitial);
        DBHelper dbHelper = new DBHelper(app);
        // One random good server per country. A country with none prints "no good one".
        for (CountryModel country : dbHelper.getAllCountries()) {
            ServerModel server = dbHelper.getGoodRandomServer(country.name);
            System.out.println("Servers of " + country.name + ": "
                    + (server == null ? "no good one" : "e.g. " + server.hostName + " (" + server.ip + ")"));
        }
    }
}
