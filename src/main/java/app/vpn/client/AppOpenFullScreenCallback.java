package app.vpn.client;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.peldalix.fastturbovpn.SplashOpenAds;

/**
 * Once the splash app-open ad is gone, whether dismissed or failed, the used ad is dropped and
 * the app goes on to MainActivity.
 */
public class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final Activity activity;

    public AppOpenFullScreenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        SplashOpenAds.isShowingAd = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isShowingAd = false;
        SplashOpenAds.openMainActivity(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isShowingAd = false;
        SplashOpenAds.openMainActivity(activity);
    }
}
