/*
 * Times the more-apps request: each run adds one to AdsManager.elapsedSeconds while counting is on
 * and reposts itself after 1000 ms; at 120 it shows a toast, logs a timeout and cancels.
 */
package app.ads;

import android.os.Bundle;
import android.widget.Toast;

public class MoreAppCountdownTicker implements Runnable {
    @Override
    public void run() {
        if (AdsManager.elapsedSeconds == 120) {
            Toast.makeText(AdsManager.activity, "Not Get Data!", Toast.LENGTH_SHORT).show();
            AdsManager.analytics.logEvent("moreapp_DATA_120_TIMEOUT", new Bundle());
            AdsManager.cancelCountdown();
            return;
        }
        if (AdsManager.countdownRunning) {
            AdsManager.elapsedSeconds++;
        }
        AdsManager.handler.postDelayed(this, 1000L);
    }
}
