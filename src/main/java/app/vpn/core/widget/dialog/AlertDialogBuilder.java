/*
 * Inflates dialog_alert once and fills in its message and buttons through chained setters; create
 * then sets that view as the content of a plain Dialog. create hides a title that has no text, and
 * any button setButton never touches keeps the visibility the layout gives it.
 */
package app.vpn.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldalix.fastturbovpn.R;

/**
 * Builds the app's dialog: a title, a message and up to two buttons, DialogInterface.BUTTON_POSITIVE
 * and BUTTON_NEGATIVE.
 */
public class AlertDialogBuilder {
    public final View contentView;
    public final TextView titleView;
    public final TextView messageView;
    public final Dialog dialog;

    public AlertDialogBuilder(Context context) {
        this.dialog = new Dialog(context);
        this.contentView = View.inflate(context, R.layout.dialog_alert, null);
        this.titleView = contentView.findViewById(R.id.alert_title);
        this.messageView = contentView.findViewById(R.id.alert_message);
    }

    public AlertDialogBuilder setMessage(int messageRes) {
        messageView.setText(messageRes);
        return this;
    }

    /**
     * A button that runs the listener, if any, after dismissing the dialog when dismiss is set.
     */
    public AlertDialogBuilder setButton(int which, int textRes, final boolean dismiss, final View.OnClickListener listener) {
        // Any value other than BUTTON_POSITIVE selects the negative button; calling this twice for
        // the same button replaces its text and handler.
        Button button = contentView.findViewById(which == DialogInterface.BUTTON_POSITIVE ? R.id.alert_positive : R.id.alert_negative);
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                if (dismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return this;
    }

    public Dialog create() {
        // The title stays only if the layout itself gives it text; otherwise it is removed so it
        // takes no space.
        if (titleView.getText().length() == 0) {
            titleView.setVisibility(View.GONE);
        }
        // The content view is attached here rather than in the constructor, so every setter called
        // before create shapes the view that is shown.
        dialog.setContentView(contentView);
        return dialog;
    }
}
