package app.ads;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Self-rescheduling one-second tick on AdsManager.handler; it ends at 120 or when stopCountdown
 * removes it from the queue.
 */
public class AdsCountdownTicker implements Runnable {

    @Override
    public void run() {
        // After 120 seconds show "Not Get Data!" and stop timer
        if (AdsManager.elapsedSeconds == 120) {

            // Equality rather than >=: the counter rises by at most one per tick, so this fires
            // once.
            Toast.makeText(AdsManager.activity,
                    "Not Get Data!",
                    Toast.LENGTH_SHORT).show();

            // Log to Firebase - data loading timeout
            AdsManager.analytics = FirebaseAnalytics.getInstance(AdsManager.activity);
            Bundle bundle = new Bundle();
            AdsManager.analytics.logEvent("GETADSKEY_120_TIMEOUT", bundle);

            // Stop timer
            AdsManager.stopCountdown();
            return;
        }

        // Increase counter once per second
        if (AdsManager.countdownRunning) {
            // While countdownRunning is false, the tick still reschedules but the counter stays
            // put.
            AdsManager.elapsedSeconds++;
        }

        // Schedule next tick after 1 second
        AdsManager.handler.postDelayed(this, 1000L);
    }
}
