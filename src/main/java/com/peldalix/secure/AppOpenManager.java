/*
 * Keeps one app open ad cached and shows it when the whole process comes to the foreground. The
 * constructor registers for per-activity callbacks, which keep currentActivity as the activity to
 * show on, and for process lifecycle events. On start, onStart shows the cached ad if it is
 * unexpired and none is showing; otherwise it calls loadAd. The loaded ad and showingAd are
 * static, so all instances share them, and other screens also reset showingAd.
 */
package com.peldalix.secure;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.peldalix.fastturbovpn.Main_application;

import app.core.main.AppConfig;
import app.ads2.AppOpenAdCallback;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static and shared; filled asynchronously by onAdLoaded.
     */
    public static AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Main_application application;
    public Activity currentActivity;

    public static boolean showingAd = false;
    /**
     * Wall-clock milliseconds of the last successful load; isAdAvailable measures the ad's age
     * from this value.
     */
    public long loadTime = 0;

    public AppOpenManager(Main_application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner reports ON_START when the app as a whole enters the foreground,
        // not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }


    /**
     * Request an ad
     */
    public void loadAd() {
        // Do not load an ad while an unexpired one is cached.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        AppOpenManager.appOpenAd = ad;
                        // Stamps the load time that the four-hour check in isAdAvailable compares
                        // against.
                        AppOpenManager.this.loadTime = (new Date()).getTime();


                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.

                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // The portrait ad loads asynchronously for AppConfig.googleAppOpenId and arrives through
        // loadCallback. A failure leaves appOpenAd as it was.
        AppOpenAd.load(application, AppConfig.googleAppOpenId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }




    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // a loaded ad is usable for four hours
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both start and resume record the visible activity, so the ad is shown over whichever one
        // is current.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when the current activity is destroyed; the next start or resume sets it again.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }


    
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Shows only an ad under four hours old while none is showing. Otherwise loadAd runs, and
        // it returns at once if an unexpired ad is already cached, for example while showingAd is
        // true.
        if (!showingAd && isAdAvailable()) {

            AppOpenAdCallback appOpenAdCallback=new AppOpenAdCallback(this);
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(appOpenAdCallback);

        } else {

            loadAd();
        }

    }
}
