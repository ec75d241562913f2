/*
 * Stateless shared click listener, used through INSTANCE: each click calls local_langage's static
 * resetState and ignores the clicked view.
 */
package app.ui.listeners;

import android.view.View;

import com.peldalix.fastturbovpn.All_ui.All_activitys.local_langage;

public final class LocalsResetStateClickListener implements View.OnClickListener {
    public static final LocalsResetStateClickListener INSTANCE = new LocalsResetStateClickListener();

    @Override
    public final void onClick(View view) {
        local_langage.resetState();
    }
}
