/*
 * Tests that the splash screen fetches the remote ad config from a local backend, writes its keys
 * into the AppConfig fields and loads the more-apps list. It also checks that the parse and
 * decrypt helpers reject bad input. Each test either starts the default backend or uses serve to
 * swap in its own config JSON while keeping the more-apps and locations fixtures. The @After hook
 * stops whichever backend the test left in the field. Results are read from AppConfig and
 * AdsManager static fields, from analytics events found in the log, and from the main looper
 * clock.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldalix.fastturbovpn.All_ui.All_activitys.SplashActivity;
import com.peldalix.fastturbovpn.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.crypto.BadPaddingException;

import app.core.main.AppConfig;
import d.d.b.b.g.a.TextHelper;
import stubs.BackendServer;
import stubs.Host;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoteConfigTest extends AppTest {
    /**
     * Backend started by the current test; it stays null when a test starts none, and stopBackend
     * then skips it.
     */
    BackendServer backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    void serve(String configJson) throws Exception {
        Path config = Files.createTempFile("config", ".json");
        Files.writeString(config, configJson);
        backend = Host.startBackend(config, Host.BACKEND.resolve("moreapps.json"), Host.BACKEND.resolve("locations.json"));
    }

    /**
     * Matches events by the log message prefix "event NAME " with its trailing space, so an event
     * whose name merely begins with NAME does not count.
     */
    boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("event " + event + " "));
    }

    @Test
    public void launchAppliesTheServedConfigAndLoadsMoreApps() throws Exception {
        backend = Host.startBackend();
        // Blanked first so the assertions below can only pass if the served config wrote these
        // values.
        AppConfig.googleInterstitialId = "";
        AppConfig.showMoreAppInter = "";
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> AdsManager.moreAppList.size() == 2);
        assertEquals("stand-in/interstitial", AppConfig.googleInterstitialId);
        assertEquals("yes", AppConfig.showMoreAppInter);
        assertEquals("Turbo Cleaner", AdsManager.moreAppList.get(0).appName);
    }

    @Test
    public void updateNowShowsTheUpdateDialogAfterTheSplashDelay() throws Exception {
        // Switches updatenow on by text replacement, which depends on the fixture's exact spacing;
        // if the text does not match, nothing changes and the wait below times out.
        serve(Files.readString(Host.BACKEND.resolve("config.json")).replace("\"updatenow\", \"value\": \"no\"", "\"updatenow\", \"value\": \"yes\""));
        AppConfig.updateNow = "";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> AppConfig.updateNow.equals("yes"));
        // The flag alone does not build the dialog: it is created only once the splash delay has
        // run.
        assertNull(splash.updateDialog);

        // Advances the main looper clock by exactly the splash delay, so the delayed task that
        // shows the dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.delayMillis));
        assertTrue(splash.updateDialog.isShowing());
        splash.updateDialog.findViewById(R.id.btnUpdateApp).performClick();
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConfig.playStoreLink, store.getDataString());
    }

    @Test
    public void aNotFoundAnswerAndAFailedCallStopTheCountdown() throws Exception {
        // The config is keyed by a different package name, so no entry matches this app and the
        // NOTFOUND event is logged.
        serve("{\"com.example.other\": {\"data\": []}}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> logged("GETADSKEY_LOADDATA_NOTFOUND"));
        assertEquals(false, AdsManager.countdownRunning);

        // With the backend stopped, the second splash's request fails, which drives the ONFAIL
        // path.
        backend.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> logged("GETADSKEY_LOADDATA_ONFAIL"));
        assertEquals(false, AdsManager.countdownRunning);
    }

    @Test
    public void parseRemoteConfigSkipsUnknownKeysAndRejectsAFractionForACount() {
        AppConfig.moreAppUrl = "";
        // No splash runs here, so the test sets these statics itself before calling
        // parseRemoteConfig directly.
        AdsManager.activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.analytics = FirebaseAnalytics.getInstance(AdsManager.activity);
        AppConfig.googleBannerId = "";
        AdsManager.parseRemoteConfig("{\"data\":[{\"config\":[{\"key\":\"no_such_key\",\"value\":\"x\"},"
                + "{\"key\":\"google_banner_v2\",\"value\":\"banner-1\"}]}]}");
        assertEquals("banner-1", AppConfig.googleBannerId);
        // A count key given a fractional value throws NumberFormatException instead of being
        // rounded or skipped.
        assertThrows(NumberFormatException.class, () -> AdsManager.parseRemoteConfig(
                "{\"data\":[{\"config\":[{\"key\":\"ginter_max_inter_ads_show\",\"value\":\"3.5\"}]}]}"));
    }

    @Test
    public void theConfigDecryptsWithItsKeyOnly() throws Exception {
        String sealed = "AAAAAAAAAAAAAAAAAAAAAAEBAQEBAQEBAQEBAQEBAQGSUoEbimtZz+qQschL3aDE";
        // Only Host.PASSPHRASE yields the plain data object; any other key fails the padding check
        // and throws BadPaddingException.
        assertEquals("{\"data\":[]}", TextHelper.decryptConfig(sealed, Host.PASSPHRASE));
        assertThrows(BadPaddingException.class, () -> TextHelper.decryptConfig(sealed, "WRONG_KEY"));
    }
}
