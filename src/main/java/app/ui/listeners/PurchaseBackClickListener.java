/*
 * Click listener bound to one purchase_act: each click calls that activity's onBackPressed, so the
 * view acts like the system back key.
 */
package app.ui.listeners;

import android.view.View;

import com.peldalix.fastturbovpn.All_ui.All_activitys.purchase_act;

public class PurchaseBackClickListener implements View.OnClickListener {
    public final purchase_act purchaseActivity;

    public PurchaseBackClickListener(purchase_act activity) {
        this.purchaseActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        purchaseActivity.onBackPressed();
    }
}
