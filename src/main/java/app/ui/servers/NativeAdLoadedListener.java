package app.ui.servers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.peldalix.secure.start_screen;

import app.core.main.AppConfig;

/**
 * Shows the native ad loaded for the server list in its frame, as the start screen does.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final ServerListFragment fragment;
    public final Activity activity;
    public final FrameLayout frameLayout;

    public NativeAdLoadedListener(ServerListFragment fragment, Activity activity, FrameLayout frameLayout) {
        this.fragment = fragment;
        this.activity = activity;
        this.frameLayout = frameLayout;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AppConfig.nativeAd = nativeAd;
        AppConfig.nativeAdLoaded = true;
        // The list may have been left while the ad loaded
        if (fragment.isAdded()) {
            start_screen.populateNativeAd(frameLayout, activity);
        }
    }
}
