/*
 * Dialog that shows the progress layout on a transparent window background and closes itself
 * SHOW_MILLIS after each show.
 */
package app.vpn.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.peldalix.fastturbovpn.R;

import d.d.b.b.d.n.ScreenUtils;

/**
 * The progress ring over the current screen; it closes itself after a moment.
 */
public class LoadingDialog extends Dialog {
    public static final long SHOW_MILLIS = 1500;
    public final Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_loading);
        // The transparent background lets only the layout's own content show, without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        // Posted to the main looper; when the delay ends, dismissal only happens if
        // ScreenUtils.isAlive still reports the activity alive.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ScreenUtils.isAlive(activity)) {
                    ScreenUtils.dismissDialog(activity, LoadingDialog.this);
                }
            }
        }, SHOW_MILLIS);
    }
}
