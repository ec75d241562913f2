/*
 * Exercises the ad layer. It covers the interstitial manager's cooldown, pending-call count and
 * show cap, the in-house more-apps view placed in the interstitial frame, the start screen's
 * banner that shows a more-apps entry before a loaded native ad, and app-open ads at splash and on
 * a return to the foreground. Two helpers build more-apps entries and advance the main looper
 * clock, so timers such as the 15 second cooldown run without real waiting. All this state lives
 * in static fields on InterstitialManager, AdsManager, AppConfig, SplashOpenAds and
 * AppOpenManager, which each test sets before acting.
 */
package app.ads2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.peldalix.fastturbovpn.All_ui.All_activitys.MainActivity;
import com.peldalix.fastturbovpn.All_ui.All_activitys.SplashActivity;
import com.peldalix.fastturbovpn.Main_application;
import com.peldalix.fastturbovpn.R;
import com.peldalix.fastturbovpn.SplashOpenAds;
import com.peldalix.secure.AppOpenManager;
import com.peldalix.secure.start_screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.ads.AdsManager;
import app.core.main.AppConfig;
import app.net.AppAdInfo;
import app.vpn.client.AppOpenLoadCallback;
import stubs.BackendServer;
import stubs.Host;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {
    /**
     * Builds a more-apps entry whose link is a store URL ending in the lowercased name; for
     * example "Cleaner" gives id=cleaner.
     */
    static AppAdInfo entry(String name) {
        AppAdInfo entry = new AppAdInfo();
        entry.appName = name;
        entry.appDescription = name + " does things";
        entry.appLink = "https://play.google.com/store/apps/details?id=" + name.toLowerCase();
        return entry;
    }

    /**
     * Moves the main looper clock forward by millis and runs every task that falls due in that
     * span.
     */
    static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void interstitialsCoolDownCountPendingCallsAndStopAtTheCap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        AppConfig.googleInterstitialId = "inter-1";
        AppConfig.interGoogleShow = "yes";
        // The test relies on these settings: at least one pending call is needed before a show, at
        // most two ads are shown, and each show starts a 15000 ms cooldown.
        InterstitialManager.minPendingCount = 1;
        InterstitialManager.maxShownCount = 2;
        InterstitialManager.cooldownMillis = 15000;
        // The ad is loaded first, and idle lets the load callback finish before the first show.
        InterstitialManager.loadInterstitial(activity);
        idle();

        InterstitialManager.showInterstitial(activity, frame, false);
        idle();
        assertEquals(1, InterstitialManager.shownCount);
        assertTrue(InterstitialManager.inCooldown);
        // Calls while cooling down are only counted; once it is over, the next one shows
        InterstitialManager.showInterstitial(activity, frame, false);
        InterstitialManager.showInterstitial(activity, frame, false);
        idle();
        assertEquals(1, InterstitialManager.shownCount);
        // Runs exactly the cooldown length, so the timer that clears inCooldown fires.
        runFor(15000);
        assertFalse(InterstitialManager.inCooldown);
        InterstitialManager.showInterstitial(activity, frame, false);
        idle();
        assertEquals(2, InterstitialManager.shownCount);
        // The cap holds even with enough pending calls
        runFor(15000);
        InterstitialManager.showInterstitial(activity, frame, false);
        InterstitialManager.showInterstitial(activity, frame, false);
        idle();
        assertEquals(2, InterstitialManager.shownCount);
    }

    @Test
    public void theInHouseViewShowsTheListedAppAndOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        AdsManager.moreAppList.add(entry("Cleaner"));
        AppConfig.interGoogleShow = "yes";
        AppConfig.showMoreAppInter = "yes";
        // With a single listed app, index 0 selects it.
        AppConfig.nextAppIndex = 0;

        // Passing true asks for the in-house view, which is attached synchronously as the frame's
        // first child.
        InterstitialManager.showInterstitial(activity, frame, true);
        assertSame(InterstitialManager.nativeAdView, frame.getChildAt(0));
        assertEquals("Cleaner", ((TextView) frame.findViewById(R.id.appinstall_headline1)).getText().toString());
        frame.findViewById(R.id.google_playbtn).performClick();
        assertEquals(AdsManager.moreAppList.get(0).appLink, nextActivity().getDataString());
        frame.findViewById(R.id.close_btn).performClick();
        // Closing removes the view after a short posted delay that 30 ms of clock covers, and it
        // also starts the cooldown.
        runFor(30);
        assertEquals(0, frame.getChildCount());
        assertTrue(InterstitialManager.inCooldown);
    }

    @Test
    public void startScreenShowsTheMoreAppsBannerThenTheNativeAd() {
        AdsManager.moreAppList.add(entry("Cleaner"));
        AdsManager.moreAppList.add(entry("Browser"));
        // Starting from moreAppIndex 0, the banner checked below shows the second entry, Browser.
        AppConfig.moreAppIndex = 0;
        AppConfig.startScreenNativeBannerShow = "yes";
        AppConfig.showMoreAppNativeBanner = "yes";
        AppConfig.onlyShowMoreAppNativeBanner = "no";
        AppConfig.googleNativeBannerId = "native-1";
        // Clearing the native ad state forces a fresh request for native-1 once the screen opens.
        AppConfig.nativeAd = null;
        AppConfig.nativeAdLoaded = false;
        AppConfig.nativeAdRequested = false;

        // Only create() is run: the more-apps banner is already bound when onCreate returns.
        start_screen screen = Robolectric.buildActivity(start_screen.class).create().get();
        FrameLayout ad = screen.findViewById(R.id.framelayout);
        assertEquals("Browser", ((TextView) ad.findViewById(R.id.appinstall_headline1)).getText().toString());
        ad.findViewById(R.id.appinstall_call_to_action).performClick();
        assertEquals(AdsManager.moreAppList.get(1).appLink, nextActivity().getDataString());

        // Idling lets the native ad load, and it replaces the banner with a NativeAdView whose
        // headline here reads "Ad native-1".
        idle();
        assertTrue(ad.getChildAt(0) instanceof NativeAdView);
        assertEquals("Ad native-1", ((TextView) ad.findViewById(R.id.appinstall_headline1)).getText().toString());
    }

    @Test
    public void appOpenAdsShowWhenTheAppComesToTheForeground() throws Exception {
        BackendServer backend = Host.startBackend();
        Host.startProcess();
        // Clears ad statics left by earlier tests, so the null and non-null checks below reflect
        // this run.
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isLoadingAd = false;
        AppOpenManager.appOpenAd = null;

        // The splash ad loads once the config names it, and shows when the splash delay is over
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash ad loads only after the backend config arrives. Running the splash delay then
        // shows it, which clears the static, and starts MainActivity.
        waitFor(() -> SplashOpenAds.appOpenAd != null);
        runFor(splash.get().delayMillis);
        assertNull(SplashOpenAds.appOpenAd);
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Tears the splash down before the home screen starts, so the two screens are never in the
        // foreground together.
        splash.pause().stop().destroy();

        // The home screen's manager keeps an ad for the next time the app comes to the foreground
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        AppOpenAd first = AppOpenManager.appOpenAd;
        assertNotNull(first);
        // A second in the background followed by start counts as returning to the foreground: the
        // kept ad is used and a different one is loaded in its place.
        home.pause().stop();
        runFor(1000);
        home.start();
        idle();
        assertNotNull(AppOpenManager.appOpenAd);
        assertNotSame(first, AppOpenManager.appOpenAd);
        backend.stop();
    }

    @Test
    public void aSplashAdWithNoCurrentScreenWaitsForTheNextForeground() {
        Main_application app = (Main_application) RuntimeEnvironment.getApplication();
        SplashOpenAds.adDisabled = true;
        // The manager is built with no activity and the ad is loaded while ads are disabled. The
        // later foreground call must therefore find the ad through the static field.
        SplashOpenAds splashAds = new SplashOpenAds(app, null);
        AppOpenAd.load(app, "splash-1", null, 1, new AppOpenLoadCallback());
        idle();
        SplashOpenAds.adDisabled = false;
        SplashActivity.mainStarted = false;
        splashAds.onMoveToForeground();
        idle();
        assertNotNull(SplashOpenAds.appOpenAd);
    }
}
