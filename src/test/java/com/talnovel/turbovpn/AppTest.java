package com.talnovel.turbovpn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.appnext.ads.interstitial.Interstitial;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.talnovel.turbovpn.activities.LaunchersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.Supplier;

import backend.BackendServer;

/**
 * Runs the app as its user does: the backend stand-in on this machine answers from a copy of
 * stubs/backend/apps.json, INTERNET is granted, no ad network fills, and each screen is followed
 * to the one it starts.
 */
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer backend;
    private File data;

    @Before
    public void startBackend() throws Exception {
        // Each test serves from its own copy, so serve can rewrite it without touching
        // stubs/backend/apps.json.
        data = folder.newFile("apps.json");
        Files.copy(Paths.get("stubs/backend/apps.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system choose a free port, and baseUrl then points the app at it.
        backend = BackendServer.start(0, data);
        Constant.baseUrl = backend.baseUrl();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // By default no network fills and the shown counters start at zero. Tests turn fill on per
        // network.
        MobileAds.fill = AudienceNetworkAds.fill = Interstitial.fill = false;
        MobileAds.shown = AudienceNetworkAds.shown = Interstitial.shown = 0;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Replaces what the backend answers from. */
    protected void serve(String apps) throws Exception {
        Files.writeString(data.toPath(), apps);
    }

    /** Runs the main looper, half a second at a time, until value gives something. */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 300 rounds of 500 ms looper time, about 150 s simulated. The 50 ms real sleep
        // gives work on other threads time to finish.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }

    protected static Intent next(Activity activity) throws InterruptedException {
        return await(shadowOf(activity)::getNextStartedActivity);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent, so the test follows whatever screen the app chose.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the app at its launcher screen and follows it to the home screen. */
    protected LaunchersActivity home() throws Exception {
        // Goes through the real launch, which also stores the config and servers that later steps
        // read.
        return open(next(Robolectric.setupActivity(SplashActivity.class)));
    }
}
