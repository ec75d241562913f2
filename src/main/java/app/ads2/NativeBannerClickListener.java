package app.ads2;

import android.os.Bundle;
import android.view.View;

import com.peldalix.secure.start_screen;

import app.ads.AdsManager;

import java.util.Objects;

public class NativeBannerClickListener implements View.OnClickListener {
    public final start_screen activity;
    public final int position;

    public NativeBannerClickListener(start_screen activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // get throws if position is outside moreAppList, and requireNonNull throws on a null
        // entry. Either way nothing opens or logs.
        Objects.requireNonNull(AdsManager.moreAppList.get(position));
        activity.openUrl(activity, null);
        start_screen.analytics.logEvent("moreapp_Native_banner_click", new Bundle());
    }
}
