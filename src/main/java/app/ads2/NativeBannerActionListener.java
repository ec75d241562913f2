package app.ads2;

import android.os.Bundle;
import android.view.View;

import com.peldalix.secure.start_screen;

import app.ads.AdsManager;

public class NativeBannerActionListener implements View.OnClickListener {
    public final start_screen activity;
    public final int position;

    public NativeBannerActionListener(start_screen activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(View v) {
        // An out-of-range position throws here, before openUrl. The click is
        // logged only after the URL call returns.
        activity.openUrl(activity, AdsManager.moreAppList.get(position).appLink);
        start_screen.analytics.logEvent("moreapp_Native_banner_click", new Bundle());
    }
}
