package app.ui.listeners;

import android.view.View;

import com.peldalix.fastturbovpn.All_ui.All_activitys.local_langage;

/**
 * Forwards each click, with its view, to local_langage's finishScreen handler.
 */
public class LocalsBackClickListener implements View.OnClickListener {
    public final local_langage localsScreen;

    public LocalsBackClickListener(local_langage localsScreen) {
        this.localsScreen = localsScreen;
    }

    @Override
    public final void onClick(View view) {
        localsScreen.finishScreen(view);
    }
}
