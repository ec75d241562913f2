package d.d.b.b.d.n;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Dialog and activity checks shared by the screens.
 */
public class ScreenUtils {

    /**
     * Whether the detail screens show traffic figures: the "show_traffic" setting, on by default.
     */
    public static boolean isTrafficShown(Context context) {
        return MMKV.mmkvWithID("vpn_settings").decodeBool("show_traffic", true);
    }

    /** Dismisses the dialog if it is showing; a null dialog is ignored. */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the dialog unless its activity is finishing. */
    public static void showDialog(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Whether the activity is alive: neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
