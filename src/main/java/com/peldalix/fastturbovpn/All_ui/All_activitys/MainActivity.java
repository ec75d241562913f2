/*
 * Runs the app's home screen. On creation it registers a quiet notification channel on Android O
 * and later, and starts an interstitial load unless AppConfig.skipInterstitial is set. It also
 * logs analytics, broadcasts a splash-close message and installs a fresh AppState fragment into
 * the home container. It then prepares a non-cancelable transparent ad dialog and constructs an
 * AppOpenManager when no app-open ad is held. A back press closes the drawer first, then removes
 * an attached native interstitial, and only after that asks before exiting. onResume and onPause
 * mirror this screen's visibility into the static AppState.paused flag.
 */
package com.peldalix.fastturbovpn.All_ui.All_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldalix.fastturbovpn.Main_application;
import com.peldalix.fastturbovpn.R;
import com.peldalix.fastturbovpn.SplashOpenAds;
import com.peldalix.secure.AppOpenManager;
import com.peldalix.secure.app.base.BaseActivity;

import app.core.main.AppConfig;
import app.ads2.InterstitialManager;
import app.core.ads.home.AppState;

public final class MainActivity extends BaseActivity {

    public FrameLayout interstitialFrame;
    public FirebaseAnalytics analytics;
    /**
     * Static pointer to the most recently created MainActivity, assigned in onCreate so it can be
     * reached without a Context.
     */
    public static Activity activity;
    public static FrameLayout adContainer;
    public static boolean adShown=false;
    public FragmentTransaction fragmentTransaction;
    public Dialog adDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Application application = Main_application.fromActivity(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Minimal importance with no lights, badge or sound and secret lockscreen
                // visibility keeps notifications posted on this channel quiet; re-creating a
                // channel with the same id on later launches does not add a duplicate.
                NotificationChannel channel = new NotificationChannel("COM.FASTVPN.TOOLS.HHTEC", "Fast VPN", NotificationManager.IMPORTANCE_MIN);
                channel.enableLights(false);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setSound(null, null);
                // Any exception while registering the channel is swallowed, so startup continues
                // without it.
                application.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
        } catch (Exception e) {
        }
        interstitialFrame = findViewById(R.id.frame_inter);
        activity  = this;
        if(!AppConfig.skipInterstitial){
            InterstitialManager.loadInterstitial(this);
        }
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("vpn_mainact",new Bundle());
        // The intent carries fast_splash_close=true under the fast_splash_broadcast action for any
        // receiver registered for that action.
        Intent splashIntent = new Intent("fast_splash_broadcast");
        splashIntent.putExtra("fast_splash_close", true);
        sendBroadcast(splashIntent);
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentTransaction = fragmentManager.beginTransaction();
        // replace clears the container first, so each onCreate, including a recreation, installs a
        // new AppState tagged "HomeFragment".
        fragmentTransaction.replace(R.id.home_fragment, new AppState(), "HomeFragment");
        fragmentTransaction.commit();


        // Built but not shown here; with setCancelable(false) neither back nor an outside touch
        // dismisses it once shown.
        adDialog = new Dialog(MainActivity.this);
        adDialog.setContentView(R.layout.ads_dialog_layout);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.setCancelable(false);



        // SplashActivity sets showingAd to true in its onCreate; it is cleared here once the main
        // screen exists.
        AppOpenManager.showingAd = false;
        // An AppOpenManager is constructed only when no app-open ad is cached and the application
        // instance exists; the new object is not kept in a field.
        if(AppOpenManager.appOpenAd==null && Main_application.instance!=null){
            new AppOpenManager(Main_application.instance);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        FirebaseAnalytics.getInstance(this).logEvent("vpn_mainact_onbackpres",new Bundle());
        // Requires AppState.drawer to be non-null whenever back is pressed.
        DrawerLayout drawer = AppState.drawer;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            AppState.drawer.closeDrawer(GravityCompat.START);
        } else {
            // Set before either branch runs, so it stays true even when this press only removes an
            // ad or the user answers No.
            AppConfig.exitRequested = true;
            // indexOfChild returns -1 unless the native ad view is a direct child of
            // interstitialFrame, so this press only removes an attached ad and leaves the screen
            // open.
            if(InterstitialManager.nativeAdView!=null && interstitialFrame.indexOfChild(InterstitialManager.nativeAdView) != -1) {
                interstitialFrame.removeAllViews();
                AppOpenManager.showingAd = false;
            }else {
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Drops the cached splash app-open ad; finishAffinity then also
                                // finishes activities below this one in the same task.
                                SplashOpenAds.appOpenAd = null;
                                MainActivity.this.finish();
                                MainActivity.this.finishAffinity();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: paused is true exactly while this activity is not in the
        // foreground.
        AppState.paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppState.paused = true;
    }

}
