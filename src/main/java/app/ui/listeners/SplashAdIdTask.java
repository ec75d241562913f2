/*
 * Asks the advertising ID client for the splash activity's ID info and calls getId when info comes
 * back; any exception is swallowed, so a failed lookup never reaches the caller.
 */
package app.ui.listeners;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.peldalix.fastturbovpn.All_ui.All_activitys.SplashActivity;

public class SplashAdIdTask implements Runnable {
    public final SplashActivity splashActivity;

    public SplashAdIdTask(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(splashActivity);
            if (adInfo != null) adInfo.getId();
        } catch (Exception e) {
            // Silent
        }
    }
}
