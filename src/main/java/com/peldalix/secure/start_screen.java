/*
 * Start screen that logs its launch, preloads an interstitial and, on the start button, opens
 * MainActivity, adding an auto_connect extra when the stored vpn_settings flag allows it. If
 * AppConfig enables the ad area, it shows a banner for one entry of AdsManager.moreAppList,
 * advancing through the list on each creation, and, depending on AppConfig, a Google native ad.
 * Native ad state lives in static AppConfig flags, so a loaded ad is shared across screens,
 * replaced after a click, and retried once with a backup unit after a failure. Back first
 * dismisses an in-page interstitial before asking to exit.
 */
package com.peldalix.secure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mmkv.MMKV;
import com.peldalix.fastturbovpn.All_ui.All_activitys.MainActivity;
import com.peldalix.fastturbovpn.R;
import com.peldalix.fastturbovpn.SplashOpenAds;

import app.core.main.AppConfig;
import app.ads.AdsManager;
import app.ads2.InterstitialManager;
import app.ads2.NativeBannerActionListener;
import app.ads2.NativeBannerClickListener;
import app.ads2.NativeBannerTapListener;

public class start_screen extends AppCompatActivity {

    public FrameLayout interstitialContainer;
    public RelativeLayout adsLayout;
    /**
     * Static, so the loader callback fills the container set by the most recent onCreate.
     */
    public static FrameLayout adContainer;
    public static FirebaseAnalytics analytics;

    /**
     * Builds the google_native layout from AppConfig.nativeAd, which must be non-null, and
     * replaces the container's content with it. The headline is always set. A missing body or call
     * to action is hidden but keeps its space (INVISIBLE), while a missing icon is removed from
     * the layout (GONE).
     */
    public static void populateNativeAd(FrameLayout frameLayout, Activity activity) {
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.google_native, null);
        NativeAd unifiedNativeAd = AppConfig.nativeAd;
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        // Registering the ad binds the asset views set above so the ads SDK can track impressions
        // and clicks on them.
        adView.setNativeAd(unifiedNativeAd);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    public void openUrl(final Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void onBackPressed() {
        // When the interstitial's native view sits in the frame, back removes it and clears
        // showingAd so an app open ad may show again, instead of leaving the screen.
        if (InterstitialManager.nativeAdView != null && interstitialContainer.indexOfChild(InterstitialManager.nativeAdView) != -1) {
            interstitialContainer.removeAllViews();
            AppOpenManager.showingAd = false;

        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Drops the cached splash ad; finishAffinity then closes this activity
                            // and the ones below it in the task.
                            SplashOpenAds.appOpenAd = null;
                            finish();
                            finishAffinity();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        adsLayout = findViewById(R.id.ads_layout);
        analytics = FirebaseAnalytics.getInstance(this);
        interstitialContainer= findViewById(R.id.frame_inter);
        if (!AppConfig.skipInterstitialLoad) {
            InterstitialManager.loadInterstitial(start_screen.this);
        }
        // Resets the shared flag so arriving here never leaves app open ads blocked.
        AppOpenManager.showingAd = false;
        analytics.logEvent("vpn_startact", new Bundle());
        findViewById(R.id.startapp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Read on each tap, so a changed setting applies to the next start.
                boolean allowAutoReconnect = MMKV.mmkvWithID("vpn_settings").decodeBool("allow_auto_connect", false);
                Intent intent = new Intent(start_screen.this, MainActivity.class);
                if (allowAutoReconnect) {
                    intent.putExtra("auto_connect", true);
                }
                startActivity(intent);
            }
        });

        adContainer = findViewById(R.id.framelayout);
        // The whole ad area is hidden unless this setting is "yes".
        if (AppConfig.startScreenNativeBannerShow.equals("yes")) {

            if (AdsManager.moreAppList != null && AdsManager.moreAppList.size() > 0 && AppConfig.showMoreAppNativeBanner.equals("yes")) {
                LayoutInflater layoutInflater = getLayoutInflater();
                View nativeBanner = layoutInflater.inflate(R.layout.small_native_clone, null);

                ImageView bannerIcon = nativeBanner.findViewById(R.id.appinstall_app_icon);
                TextView bannerTitle = nativeBanner.findViewById(R.id.appinstall_headline1);
                TextView bannerDescription = nativeBanner.findViewById(R.id.appinstall_body);
                TextView bannerActionButton = nativeBanner.findViewById(R.id.appinstall_call_to_action);
                LinearLayout bannerLinearLayout = nativeBanner.findViewById(R.id.adview);

                adContainer.removeAllViews();
                adContainer.addView(nativeBanner);
                // The index advances before use and wraps to 0 at the list size. With 3 apps and
                // index 2, it becomes 3 and then 0, so each creation shows the next app.
                AppConfig.moreAppIndex++;
                if (AdsManager.moreAppList.size() == AppConfig.moreAppIndex) {
                    AppConfig.moreAppIndex = 0;
                }

                int currentIndex = AppConfig.moreAppIndex;
                Glide.with(this).load(AdsManager.moreAppList.get(currentIndex).appIcon).into(bannerIcon);
                bannerTitle.setText(AdsManager.moreAppList.get(currentIndex).appName);
                bannerDescription.setText(AdsManager.moreAppList.get(currentIndex).appDescription);

                // All three listeners get the same index, so each tap target refers to the app
                // shown.
                bannerActionButton.setOnClickListener(new NativeBannerClickListener(this, currentIndex));
                bannerLinearLayout.setOnClickListener(new NativeBannerTapListener(this, currentIndex));
                bannerIcon.setOnClickListener(new NativeBannerActionListener(this, currentIndex));

                analytics.logEvent("moreapp_Native_banner_show", new Bundle());
            }

            // Unless only the other-app banner is wanted, a Google native ad replaces it in the
            // same container. It is shown at once if already loaded, or requested if no request is
            // outstanding.
            if (AppConfig.onlyShowMoreAppNativeBanner.equals("no")) {
                if (AppConfig.nativeAd != null && AppConfig.nativeAdLoaded) {
                    populateNativeAd(adContainer, start_screen.this);
                } else if (!AppConfig.nativeAdRequested) {
                    loadNativeAd(AppConfig.googleNativeBannerId);
                }
            }
        } else {
            // gone
            adsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        // One-shot flag, cleared before showing, so the interstitial appears again only after
        // something sets it again.
        if (AppConfig.showInterstitialOnResume) {
            AppConfig.showInterstitialOnResume = false;
            InterstitialManager.showInterstitial(this, interstitialContainer, true);
        }
        super.onResume();

    }
    public void loadNativeAd(String adUnitId) {
        // nativeAdRequested stays true from here through a successful load, so only one request is
        // in flight and the loaded ad is reused. A click or the first failure clears it to allow
        // another request.
        if (!AppConfig.nativeAdLoaded && !AppConfig.nativeAdRequested) {
            AppConfig.nativeAdRequested = true;
            AppConfig.nativeAdLoading = true;
            AdLoader adLoader = new AdLoader.Builder(this, adUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    AppConfig.nativeAdLoaded = true;
                    AppConfig.nativeAdLoading = false;
                    AppConfig.nativeAd = unifiedNativeAd;
                    populateNativeAd(adContainer, start_screen.this);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // A clicked ad is discarded and a fresh one requested; after a load
                    // nativeAdLoading is already false, so the reload goes ahead.
                    AppConfig.nativeAd = null;
                    AppConfig.nativeAdLoaded = false;
                    AppConfig.nativeAdRequested = false;
                    if (!AppConfig.nativeAdLoading) {
                        loadNativeAd(AppConfig.googleNativeBannerId);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AppConfig.nativeAd = null;
                    AppConfig.nativeAdLoaded = false;
                    // Only the first failure retries, this time with nativeAdBackupId. After a
                    // failed backup nativeAdRequested stays true, so neither this method nor
                    // onCreate issues another request until a click resets it.
                    if (!AppConfig.nativeBackupTried) {
                        AppConfig.nativeAdRequested = false;
                        AppConfig.nativeBackupTried = true;
                        loadNativeAd(AppConfig.nativeAdBackupId);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            }).build();
            Bundle extras = new Bundle();
            // Passed as AdMob network extras to cap the content rating of served ads at
            // AppConfig.maxAdContentRating.
            extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
            adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        }
    }
}
