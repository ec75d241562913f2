package app.vpn.core.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Puts the banner of the connect and disconnect screens into its layout once it has loaded;
 * the placeholder, if any, then goes.
 */
public class ConnectBannerListener extends AdListener {
    public final Activity activity;
    public final LinearLayout bannerLayout;
    public final AdView adView;
    public final View placeholder;

    public ConnectBannerListener(Activity activity, LinearLayout bannerLayout, AdView adView, View placeholder) {
        this.activity = activity;
        this.bannerLayout = bannerLayout;
        this.adView = adView;
        this.placeholder = placeholder;
    }

    @Override
    public void onAdLoaded() {
        if (activity.isFinishing()) {
            return;
        }
        bannerLayout.removeAllViews();
        bannerLayout.addView(adView);
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        bannerLayout.setVisibility(View.GONE);
    }
}
