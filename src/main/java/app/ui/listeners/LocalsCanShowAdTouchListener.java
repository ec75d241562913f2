/*
 * Stateless shared touch listener: each touch event calls local_langage.canShowAd and returns
 * true, consuming the event so the view gets no default handling.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.peldalix.fastturbovpn.All_ui.All_activitys.local_langage;

public final class LocalsCanShowAdTouchListener implements View.OnTouchListener {
    public static final LocalsCanShowAdTouchListener INSTANCE = new LocalsCanShowAdTouchListener();

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        local_langage.canShowAd();
        return true;
    }
}
