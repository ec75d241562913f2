/*
 * Keeps one app open ad in static fields and shows it when the process comes to the foreground.
 * The constructor stores the application and current activity, registers for activity callbacks
 * and observes the process lifecycle. The activity callbacks keep currentActivity up to date, and
 * ON_START, through the lifecycle adapter, calls loadAndShowAd with the splash ad unit until
 * SplashActivity.mainStarted is set. loadAndShowAd either starts a load, whose result goes to
 * AppOpenLoadCallback, or shows the cached ad if it is still fresh. openMainActivity launches
 * MainActivity and finishes the caller.
 */
package com.peldalix.fastturbovpn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tencent.mmkv.MMKV;
import com.peldalix.fastturbovpn.All_ui.All_activitys.MainActivity;
import com.peldalix.fastturbovpn.All_ui.All_activitys.SplashActivity;

import app.core.main.AppConfig;
import app.vpn.client.AppOpenFullScreenCallback;
import app.vpn.client.AppOpenLoadCallback;

import java.util.Date;

public class SplashOpenAds implements
 Application.ActivityLifecycleCallbacks
  ,LifecycleObserver
{
    public static boolean adDisabled;
    public static boolean isPaused;
    /**
     * While true, loadAndShowAd starts no new load.
     */
    public static boolean isLoadingAd;
    public static boolean isShowingAd;
    public static AppOpenAd appOpenAd;
    /**
     * isAdFresh measures age from this time in milliseconds; at 0, any current time is too old.
     */
    public static long adLoadTime;
    public static SplashOpenAds instance;
    public  static Main_application application;
    public static Activity currentActivity;
    public static boolean adFlag;
    public Handler handler = null;
    public Runnable pendingRunnable;




    /**
     * Each new instance overwrites the static instance, application and currentActivity fields.
     */
    public SplashOpenAds(Main_application mainApplication, Activity activity) {
        currentActivity = activity;
        instance=this;
        application = mainApplication;
        mainApplication.registerActivityLifecycleCallbacks(this);
        // A newly added observer is brought up to the current process state, so if the process is
        // already started, ON_START reaches onMoveToForeground right away.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * An ad counts as available only if it was loaded less than 4 hours ago.
     */
    public static boolean isAdAvailable() {
        return appOpenAd != null && isAdFresh(4L);
    }

    public static void loadAndShowAd(Activity activity,String adUnitId) {

        if (adDisabled) {
            return;
        }

        if (!isAdAvailable()) {
            if (!isLoadingAd && !isAdAvailable()) {
                // Set before the load call, so another foreground event during the load does not
                // start a second one.
                isLoadingAd = true;
                AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
                // The load is asynchronous and this call shows nothing; the result is handled by
                // AppOpenLoadCallback.
                AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        new AppOpenLoadCallback());
            }
        } else if (activity != null) {

            // The callback is attached before show so dismissal and failures reach it. With no
            // activity the ad is kept for the next foreground.
            appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(activity));
            appOpenAd.show(activity);
        }
    }

    public static boolean isAdFresh(long hours) {
        // hours is a long, so the product does not overflow. With 4: 4*60*60*1000 = 14,400,000 ms,
        // and an ad loaded 3 hours ago (10,800,000 ms) is still fresh.
        return new Date().getTime() - adLoadTime < hours * 60 * 60 * 1000;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.instance=this;
    }

    @Override
    public void onActivityStarted(Activity activity) {

        this.currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume makes this activity current and clears isPaused.
        currentActivity = activity;
        isPaused=false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused=true;
        // Cancels the pending runnable only when both the handler and the runnable are set.
        if(this.handler!=null&&this.pendingRunnable!=null) {
            this.handler.removeCallbacks(this.pendingRunnable);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity is destroyed, until the next start or resume
        // sets it again.
        if (currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    public static void openMainActivity(Activity activity) {
        MMKV kv = MMKV.mmkvWithID("vpn_settings");

        // The auto_connect extra is added only when the stored flag is true; the default is false.
        boolean autoConnect = kv.decodeBool("allow_auto_connect", false);
        Intent intent = new Intent(activity, MainActivity.class);
        if (autoConnect) {
            intent.putExtra("auto_connect", true);
        }

        activity.startActivity(intent);
        // Finishing the caller keeps Back from returning to it.
        activity.finish();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        instance = this;
        // Skipped once SplashActivity.mainStarted is set. currentActivity may be null at this
        // point; then loadAndShowAd shows nothing.
        if (!SplashActivity.mainStarted) {
            loadAndShowAd(currentActivity, AppConfig.splashAppOpenId);
        }

    }
}
