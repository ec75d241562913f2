package app.vpn.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldalix.secure.AppOpenManager;

/**
 * Checks made before an ad is requested or shown.
 */
public class AdGuard {
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** No ad over a finishing activity or while another ad shows. */
    public static boolean isBlocked(Activity activity) {
        return activity.isFinishing() || AppOpenManager.showingAd;
    }
}
