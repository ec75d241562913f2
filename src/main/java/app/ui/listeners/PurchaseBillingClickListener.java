/*
 * Click listener bound to one purchase_act: when Main_application.adInitDone is false, a click
 * shows a long "Billing not initialized." toast on that activity; otherwise the click does
 * nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.peldalix.fastturbovpn.All_ui.All_activitys.purchase_act;
import com.peldalix.fastturbovpn.Main_application;

public class PurchaseBillingClickListener implements View.OnClickListener {
    public final purchase_act purchaseActivity;

    public PurchaseBillingClickListener(purchase_act activity) {
        this.purchaseActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!Main_application.adInitDone) {
            Toast.makeText(purchaseActivity, "Billing not initialized.", Toast.LENGTH_LONG).show();
        }
    }
}
