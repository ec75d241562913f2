/*
 * Static controller for full-screen ads that chooses between a preloaded Google interstitial and
 * an in-house promo view built from AdsManager.moreAppList. Its state is shared with
 * InterstitialCallback and AppOpenManager. loadInterstitial fills loadedAd through LoadCallback,
 * and showInterstitial picks what to show from the flags. The callbacks and the close button clear
 * showingAd and call startCooldown, while the cooldown and pendingCount control how soon another
 * ad may appear. Showing is capped when shownCount reaches maxShownCount, after which loading also
 * stops.
 */
package app.ads2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.peldalix.fastturbovpn.Main_application;
import com.peldalix.fastturbovpn.R;
import com.peldalix.secure.AppOpenManager;

import app.core.main.AppConfig;
import app.ads.AdsManager;

public class InterstitialManager {
    /**
     * Set when an interstitial or the promo view is shown, and nothing in this class resets it;
     * once true, showInterstitial sends every call through the pending-count gate.
     */
    public static boolean adShowing;
    public static int cooldownMillis;
    public static boolean inCooldown;
    /**
     * The single preloaded interstitial; null while none is loaded and after a failed load or a
     * failed show.
     */
    public static InterstitialAd loadedAd;
    public static boolean loadFailed;
    public static int maxShownCount;
    public static int minPendingCount;
    /**
     * Set when the promo view is shown and reset when a Google interstitial shows, so with
     * useNative the two alternate.
     */
    public static boolean nativeAdShown;
    public static int pendingCount;
    public static int shownCount;
    public static View nativeAdView;

    public static class LoadCallback extends InterstitialAdLoadCallback {
        public final Activity activity;

        LoadCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            InterstitialManager.loadFailed = false;
            InterstitialManager.loadedAd = interstitialAd;
            interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            InterstitialManager.loadedAd = null;
            InterstitialManager.loadFailed = true;
        }
    }

    static {
        // Defaults: pendingCount must exceed 1, at most 3 interstitials are shown, and the
        // cooldown lasts 15000 ms.
        minPendingCount = 1;
        maxShownCount = 3;
        cooldownMillis = 15000;
    }

    /**
     * Gate for the busy path of showInterstitial. It passes only outside the cooldown, with
     * pendingCount above minPendingCount and shownCount not at maxShownCount, and it resets the
     * count when it passes. Example: while adShowing, the first call raises pendingCount to 1 and
     * fails; the second raises it to 2 and passes, resetting it to 0.
     */
    public static boolean canShowInterstitial() {
        if (inCooldown || pendingCount <= minPendingCount || shownCount == maxShownCount) {
            return false;
        }
        pendingCount = 0;
        return true;
    }

    public static void loadInterstitial(Activity activity) {
        // The requested flag is set even when the cap below skips the request.
        AppConfig.interstitialRequested=true;
        if (shownCount == maxShownCount) {
            return;
        }
        // Each request gets its own LoadCallback holding the activity, which InterstitialCallback
        // later reuses to preload the next ad.
        InterstitialAd.load(activity, AppConfig.googleInterstitialId, new AdRequest.Builder()
                .build(), new LoadCallback(activity));
    }

    public static void openStoreLink(Context context, String url) {
        try {
            // Opens the URL with whichever app handles ACTION_VIEW for it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void showInterstitial(Activity activity, FrameLayout frameLayout, boolean useNative) {
        // A value of exactly "no" turns off every kind of full-screen ad shown here.
        if (AppConfig.interGoogleShow.matches("no")) {
            return;
        }

        // Busy path: while an ad is marked as showing or the cooldown runs, each call is counted,
        // and something is shown only when canShowInterstitial passes.
        if (adShowing || inCooldown) {
            pendingCount++;
            if (AdsManager.moreAppList != null && AdsManager.moreAppList
                    .size() > 0 && AppConfig.showMoreAppInter
                    .equals("yes")) {
                if (canShowInterstitial()) {
                    // Set only when an interstitial or the in-house view is about to show
                    if (loadedAd != null || (useNative && !nativeAdShown)) {
                        AppOpenManager.showingAd = true;
                    }
                    // Without useNative only the Google ad can show; with it the promo view shows
                    // first, and later passes use the Google ad until an interstitial resets
                    // nativeAdShown.
                    if (!useNative) {
                        if (loadedAd != null) {
                            loadedAd.show(activity);
                        }
                    } else if (nativeAdShown) {
                        if (loadedAd != null) {
                            loadedAd.show(activity);
                        }
                    } else {
                        nativeAdShown = true;
                        showNativeAd(activity, frameLayout);
                    }
                }
            } else if (loadedAd != null) {
                if (canShowInterstitial()) {
                    loadedAd.show(activity);
                }
            } else {
                // Called for its side effect: a passing gate resets pendingCount even though
                // nothing is shown.
                canShowInterstitial();
                // A new request is made only after a recorded failure and with a connected
                // network; if no load was ever attempted, loadFailed is false and nothing is
                // requested.
                if (isNetworkAvailable(activity) && loadFailed) {
                    loadInterstitial(activity);
                }
            }
        } else if (AdsManager.moreAppList != null && AdsManager.moreAppList
                .size() > 0 && AppConfig.showMoreAppInter
                .equals("yes")) {
            // Idle path with promo entries available: no pending gate applies, so an ad shows at
            // once.
            if (loadedAd != null || (useNative && !nativeAdShown)) {
                AppOpenManager.showingAd = true;
            }
            if (!useNative) {
                if (loadedAd != null) {
                    loadedAd.show(activity);
                }
            } else if (!nativeAdShown) {
                // Marking adShowing here sends later calls through the busy path.
                adShowing = true;
                nativeAdShown = true;
                showNativeAd(activity, frameLayout);
            } else if (loadedAd != null) {
                loadedAd.show(activity);
            }
        } else if (loadedAd != null) {
            loadedAd.show(activity);
        } else if (isNetworkAvailable(activity) && loadFailed) {
            loadInterstitial(activity);
        }
    }

    public static boolean isNetworkAvailable(Activity activity) {
        // A null active network counts as offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showNativeAd(final Activity activity, final FrameLayout frameLayout) {
        // Replaces whatever the frame holds with a newly inflated promo layout, faded in over 50
        // ms; the view is kept in the static nativeAdView.
        nativeAdView = activity.getLayoutInflater().inflate(R.layout.inter_ad_view_clone, null);
        final ImageView appIconView = nativeAdView.findViewById(R.id.appinstall_app_icon);
        final ImageView screenshotView = nativeAdView.findViewById(R.id.screen_shot);
        ImageView closeButton = nativeAdView.findViewById(R.id.close_btn);
        ImageView playStoreButton = nativeAdView.findViewById(R.id.google_playbtn);
        final TextView headlineView = nativeAdView.findViewById(R.id.appinstall_headline1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(50);
        frameLayout.startAnimation(animationSet);
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);

        // Cycles through moreAppList, wrapping to 0 when the index equals the list size. Example:
        // with 3 entries and nextAppIndex 3, entry 0 is shown and nextAppIndex becomes 1.
        if (AdsManager.moreAppList.size() == AppConfig.nextAppIndex) {
            AppConfig.nextAppIndex = 0;
        }
        final int index = AppConfig.nextAppIndex++;

        // The entry shown gives the icon, screenshot, title and store link
        Glide.with(activity).load(AdsManager.moreAppList.get(index).appIcon).into(appIconView);
        Glide.with(activity).load(AdsManager.moreAppList.get(index).appScreenshot).into(screenshotView);
        headlineView.setText(AdsManager.moreAppList.get(index).appName);
        // Closing fades the frame out and starts the cooldown at once; after 30 ms it removes the
        // promo view and clears showingAd.
        closeButton.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View view) {
                                              AnimationSet animationSet = new AnimationSet(false);
                                              animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                                              animationSet.setDuration(50);
                                              frameLayout.startAnimation(animationSet);
                                              InterstitialManager.startCooldown();
                                              new Handler().postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                frameLayout.removeAllViews();
                                                                                AppOpenManager.showingAd = false;
                                                                            }
                                                                        }, 30);
                                          }
                                      }
        );

        // The screenshot, the icon and the store button each log the same click event and open the
        // link of the entry whose index was captured when the view was built.
        screenshotView.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View view) {
                                              Main_application.firebaseAnalytics.logEvent("moreapp_inter_click", new Bundle());
                                              openStoreLink(activity, AdsManager.moreAppList.get(index).appLink);
                                          }
                                      }
        );
        appIconView.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View view) {
                                             Main_application.firebaseAnalytics.logEvent("moreapp_inter_click", new Bundle());
                                             openStoreLink(activity, AdsManager.moreAppList.get(index).appLink);
                                         }
                                     }
        );
        playStoreButton.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View view) {
                                              Main_application.firebaseAnalytics.logEvent("moreapp_inter_click", new Bundle());
                                              openStoreLink(activity, AdsManager.moreAppList.get(index).appLink);
                                          }
                                      }
        );
        Main_application.firebaseAnalytics.logEvent("moreapp_Inter_ad_show", new Bundle());
    }

    /**
     * Sets inCooldown and clears it after cooldownMillis, 15000 ms by default; ticks do nothing.
     * Each call starts its own timer, so with overlapping calls the first timer to finish ends the
     * cooldown.
     */
    public static void startCooldown() {
        inCooldown = true;
        new CountDownTimer(cooldownMillis, 1000) {
            public void onFinish() {
                InterstitialManager.inCooldown = false;
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }
}
