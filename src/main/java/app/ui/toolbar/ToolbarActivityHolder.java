/*
 * Keeps the BaseActivity a custom toolbar's listener works with; it overrides no toolbar callbacks
 * itself.
 */
package app.ui.toolbar;

import com.peldalix.secure.app.base.BaseActivity;
import com.peldalix.secure.view.CustomToolbar;

public class ToolbarActivityHolder implements CustomToolbar.ToolbarListener {
    public final BaseActivity activity;

    public ToolbarActivityHolder(BaseActivity activity) {
        this.activity = activity;
    }
}
