package app.vpn.sdk.ads.task;

import android.util.Log;

/**
 * Queued when the ad schedule asks for a retry; it records the schedule key it retries.
 */
public class AdRetryTask implements Runnable {
    public final String key;

    public AdRetryTask(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        Log.i("AdRetryTask", "retry " + key);
    }
}
