/*
 * Tests the main screen and several app-wide pieces: back handling with the navigation drawer and
 * the exit prompt, drawer entries opening their screens, and the purchase screen without billing.
 * It also covers the application's uncaught-exception filter and how CircleProgressBar draws
 * inside the loading dialog. Each test builds activities through Robolectric and checks the
 * outcome through shadows: the latest dialog or toast, the next started intent, or pixels drawn
 * into a bitmap.
 */
package com.peldalix.fastturbovpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.peldalix.fastturbovpn.All_ui.All_activitys.MainActivity;
import com.peldalix.fastturbovpn.All_ui.All_activitys.local_langage;
import com.peldalix.fastturbovpn.All_ui.All_activitys.purchase_act;
import com.peldalix.fastturbovpn.viewall.CircleProgressBar;
import com.peldalix.secure.activity.ProxyAppListActivity;
import com.peldalix.secure.activity.ServerActivity;
import com.peldalix.secure.start_screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.ads.home.AppState;
import app.core.common.drawable.SteppedRotateDrawable;
import app.vpn.core.dialog.LoadingDialog;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {
    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        // Puts a splash app-open ad into the static field, so the test can check that leaving
        // clears it.
        AppOpenAd.load(RuntimeEnvironment.getApplication(), "splash-1", null, 1, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                SplashOpenAds.appOpenAd = ad;
            }
        });
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home content is a fragment tagged HomeFragment of type AppState, which holds the
        // static drawer used below.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof AppState);
        assertNotNull(SplashOpenAds.appOpenAd);
        AppState.drawer.openDrawer(GravityCompat.START, false);

        // Back with the drawer open starts closing it (its animation does not run here) and asks
        // nothing
        main.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Closing without animation leaves the drawer fully shut, so the next back goes on to the
        // exit prompt.
        AppState.drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        // Confirming finishes the activity once idle runs the posted work.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // Leaving drops the splash app-open ad
        assertNull(SplashOpenAds.appOpenAd);
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.nav_servers, R.id.nav_apps, R.id.nav_location, R.id.nav_more_apps, R.id.nav_premium};
        Class<?>[] screens = {ServerActivity.class, ProxyAppListActivity.class, local_langage.class, start_screen.class, purchase_act.class};
        // entries and screens are parallel arrays: entry i must start screens[i].
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        // Premium is tapped again to read the extra that tells the purchase screen it was opened
        // from Main.
        main.findViewById(R.id.nav_premium).performClick();
        assertEquals("Main", nextActivity().getStringExtra("from"));
    }

    @Test
    public void thePurchaseScreenIsNotBilledAndClosesToWhereItCameFrom() {
        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), purchase_act.class).putExtra("from", "Main");
        purchase_act plans = Robolectric.buildActivity(purchase_act.class, fromMain).setup().get();
        // With no billing connection, tapping a plan only shows a toast.
        plans.findViewById(R.id.rl_sub_1_year).performClick();
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        plans.findViewById(R.id.iv_close).performClick();
        assertTrue(plans.isFinishing());
        // When opened from Main, close just finishes. With no from extra, close also starts
        // MainActivity, as the second screen shows.
        assertNull(nextActivity());

        purchase_act other = Robolectric.buildActivity(purchase_act.class).setup().get();
        other.findViewById(R.id.iv_close).performClick();
        assertTrue(other.isFinishing());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void theCrashFilterSwallowsOnlyThePlayServicesCrash() {
        List<Throwable> forwarded = new ArrayList<>();
        // Installs a recording handler, lets onCreate wrap it in its filter, captures that filter
        // and restores the platform handler so later tests keep the normal one.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> forwarded.add(e));
        ((Main_application) RuntimeEnvironment.getApplication()).onCreate();
        Thread.UncaughtExceptionHandler filter = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(platform);

        IllegalStateException known = new IllegalStateException("Results have already been set");
        // The known crash needs both the message and a top frame in
        // TaskCompletionSource.setResult. The second exception has the same message without that
        // frame, so it is forwarded.
        known.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.google.android.gms.tasks.TaskCompletionSource", "setResult", "T.java", 1)});
        filter.uncaughtException(Thread.currentThread(), known);
        assertTrue(forwarded.isEmpty());
        RuntimeException other = new RuntimeException("Results have already been set");
        filter.uncaughtException(Thread.currentThread(), other);
        assertEquals(List.of(other), forwarded);
    }

    @Test
    public void theProgressRingTurnsAndDrawsItsProgressSector() {
        LoadingDialog loading = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        loading.show();
        CircleProgressBar ring = loading.findViewById(R.id.progress_ring);
        // Layout gives the ring a 48 by 48 area to draw into.
        ring.layout(0, 0, 48, 48);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        SteppedRotateDrawable turning = (SteppedRotateDrawable) ring.indeterminateDrawable;
        assertTrue(turning.isRunning());
        // After 100 ms of clock the stepped rotation stands at 30 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(30f, turning.degrees, 0f);

        ring.setIndeterminate(false);
        // 25 percent is the quarter sector from 12 to 3 o'clock: pixel (34,14) lies in the
        // upper-right quarter, while (14,34) lies in the lower-left quarter outside it.
        ring.setProgress(25);
        bitmap.eraseColor(0);
        ring.draw(new Canvas(bitmap));
        // 12 to 3 o'clock in full colour, the rest dimmed
        int full = bitmap.getPixel(34, 14);
        assertEquals(0xFF1565C0, full);
        assertNotEquals(full, bitmap.getPixel(14, 34));
        // The dimmed part is a different colour but still fully opaque, with alpha 0xFF.
        assertEquals(0xFF, bitmap.getPixel(14, 34) >>> 24);

        // Inflated in determinate mode it draws its sector too, and with no drawable it measures
        AttributeSet determinate = Robolectric.buildAttributeSet().addAttribute(R.attr.cpbProgressDrawable, "@drawable/loading_progress").build();
        CircleProgressBar plain = new CircleProgressBar(ring.getContext(), determinate);
        plain.setProgress(25);
        plain.layout(0, 0, 48, 48);
        bitmap.eraseColor(0);
        plain.draw(new Canvas(bitmap));
        assertEquals(full, bitmap.getPixel(34, 14));
        // With null attributes the bar has no drawable, yet an exact 48 pixel spec still measures
        // it at 48.
        CircleProgressBar bare = new CircleProgressBar(ring.getContext(), null);
        int exactly = View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY);
        bare.measure(exactly, exactly);
        assertEquals(48, bare.getMeasuredWidth());
    }
}
