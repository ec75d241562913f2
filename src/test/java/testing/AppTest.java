package testing;

import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.request.target.ViewTarget;
import com.peldalix.secure.AppOpenManager;
import com.veltazo.lib.SignalHelper;
import com.veltazo.lib.SignalService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.ads.AdsManager;
import app.ads2.InterstitialManager;
import stubs.Host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the host's part, and the shared ad state back at its start values
 * (one class loader, with its static state, serves every test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startHost() {
        Host.deliverCallbacksOnMainThread();
        AdsManager.moreAppList = new ArrayList<>();
        InterstitialManager.adShowing = false;
        InterstitialManager.inCooldown = false;
        InterstitialManager.loadedAd = null;
        InterstitialManager.nativeAdView = null;
        InterstitialManager.nativeAdShown = false;
        InterstitialManager.shownCount = 0;
        InterstitialManager.pendingCount = 0;
        AppOpenManager.showingAd = false;
    }

    /** Glide takes Main_application's tag id only before its first request into a view. */
    @After
    public void freeGlideTag() throws Exception {
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    /** A test's tunnel ends with it, and so does the service, whose cleanup runs on the looper. */
    @After
    public void endTunnel() {
        SignalHelper.getInstance().stopVpn();
        waitFor(() -> SignalService.getInstance() == null);
    }

    /** Runs the main looper, with background work going on, until done holds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
