/*
 * Click handler for one in-house promo entry in the start screen's native banner: it opens the
 * store link of the entry at its fixed position through the activity, then logs a click event to
 * the activity's analytics.
 */
package app.ads2;

import android.os.Bundle;
import android.view.View;

import com.peldalix.secure.start_screen;

import app.ads.AdsManager;

public class NativeBannerClickListener implements View.OnClickListener {
    public final start_screen activity;
    public final int position;

    public NativeBannerClickListener(start_screen activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // get throws if position is outside moreAppList; then nothing opens or logs.
        activity.openUrl(activity, AdsManager.moreAppList.get(position).appLink);
        start_screen.analytics.logEvent("moreapp_Native_banner_click", new Bundle());
    }
}
