/*
 * Ad listener for a banner AdView: when the banner loads it replaces whatever the layout holds
 * with the banner, and when loading fails it hides the whole layout.
 */
package app.vpn.core.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Puts the banner of the connect and disconnect screens into its layout once it has loaded.
 */
public class ConnectBannerListener extends AdListener {
    public final LinearLayout bannerLayout;
    public final AdView adView;

    public ConnectBannerListener(Activity activity, LinearLayout bannerLayout, AdView adView, View placeholder) {
        this.bannerLayout = bannerLayout;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        // Children are cleared first, so a second load does not add the same AdView to a layout
        // that already holds it.
        bannerLayout.removeAllViews();
        bannerLayout.addView(adView);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // GONE rather than INVISIBLE, so the layout gives back the space the banner would have
        // used.
        bannerLayout.setVisibility(View.GONE);
    }
}
