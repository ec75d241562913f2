/*
 * Click listener that hands every click, with its view, to local_langage's refreshLocation, so the
 * refresh logic stays in the activity.
 */
package app.ui.listeners;

import android.view.View;

import com.peldalix.fastturbovpn.All_ui.All_activitys.local_langage;

/**
 * Forwards each click, with its view, to local_langage's refreshLocation handler.
 */
public class LocalsRefreshClickListener implements View.OnClickListener {
    public final local_langage localsScreen;

    public LocalsRefreshClickListener(local_langage localsScreen) {
        this.localsScreen = localsScreen;
    }

    @Override
    public final void onClick(View view) {
        localsScreen.refreshLocation(view);
    }
}
