package d.d.b.b.d.n;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Dialog and activity checks shared by the screens.
 */
public class b_2 {

    /**
     * Whether the detail screens show traffic figures: the "show_traffic" setting, on by default.
     */
    public static boolean D(Context context) {
        return MMKV.mmkvWithID("vpn_settings").decodeBool("show_traffic", true);
    }

    /** Dismisses the dialog if it is showing; a null dialog is ignored. */
    public static void o(Context context, Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the dialog unless its activity is finishing. */
    public static void p(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Whether the activity is alive: neither finishing nor destroyed. */
    public static boolean s(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
