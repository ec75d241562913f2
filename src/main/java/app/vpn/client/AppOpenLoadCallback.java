/*
 * Load callback for the splash app-open ad that writes the outcome into SplashOpenAds' static
 * fields.
 */
package app.vpn.client;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.peldalix.fastturbovpn.SplashOpenAds;

import java.util.Date;

/**
 * Keeps the splash app-open ad SplashOpenAds requested, with its load time.
 */
public class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    @Override
    public void onAdLoaded(AppOpenAd ad) {
        SplashOpenAds.appOpenAd = ad;
        // Load time in epoch milliseconds, taken when the ad arrives.
        SplashOpenAds.adLoadTime = new Date().getTime();
        SplashOpenAds.isLoadingAd = false;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The loading flag is cleared on both outcomes, success and failure.
        SplashOpenAds.isLoadingAd = false;
    }
}
