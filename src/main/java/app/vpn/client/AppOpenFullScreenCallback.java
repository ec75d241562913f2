package app.vpn.client;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.peldalix.fastturbovpn.SplashOpenAds;

/**
 * Once the splash app-open ad is gone, whether dismissed or failed, the used ad is dropped, the
 * splash ads end, as SplashActivity.openMainActivity ends them, and the app goes on to
 * MainActivity.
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
        goOn();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        goOn();
    }

    public void goOn() {
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isShowingAd = false;
        SplashOpenAds.adDisabled = true;
        SplashOpenAds.openMainActivity(activity);
    }
}
