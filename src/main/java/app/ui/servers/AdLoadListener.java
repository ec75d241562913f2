/*
 * Ad listener whose callbacks only defer to AdListener; the constructor keeps nothing from the
 * fragment it receives.
 */
package app.ui.servers;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdLoadListener extends AdListener {

    public AdLoadListener(ServerListFragment serverListFragment) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.
        super.onAdFailedToLoad(adError);

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

    }
}
