/*
 * Full-screen callback attached to each loaded interstitial that updates InterstitialManager's
 * static state. On show it marks ads as showing, resets the promo flag, counts the impression and
 * preloads the next ad; a failed show drops the ad and sets loadFailed; dismissal clears showingAd
 * and starts the cooldown.
 */
package app.ads2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.peldalix.secure.AppOpenManager;

public class InterstitialCallback extends FullScreenContentCallback {
    public final InterstitialManager.LoadCallback loadCallback;

    public InterstitialCallback(InterstitialManager.LoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.showingAd = true;
        InterstitialManager.adShowing = true;
        InterstitialManager.nativeAdShown = false;
        InterstitialManager.shownCount++;
        // loadInterstitial returns without a request once shownCount reaches maxShownCount, so
        // preloading stops after the last allowed show.
        InterstitialManager.loadInterstitial(loadCallback.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialManager.loadedAd = null;
        InterstitialManager.loadFailed = true;
        AppOpenManager.showingAd = false;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager.showingAd = false;
        InterstitialManager.startCooldown();
    }
}
