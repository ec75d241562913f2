/*
 * Shows the subscription plans screen. onCreate sets window flag 512, binds the four plan rows and
 * the close and restore views, and gives the close button and the one-year row their listeners.
 * Each time the screen opens, it writes ispurchase=false to Main_application.purchasePrefs. Back
 * finishes the screen when it was opened with from="Main"; otherwise it opens MainActivity, adding
 * auto_connect from the stored setting, and then finishes.
 */
package com.peldalix.fastturbovpn.All_ui.All_activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mmkv.MMKV;
import com.peldalix.fastturbovpn.Main_application;
import com.peldalix.fastturbovpn.R;

import app.ui.listeners.PurchaseBackClickListener;
import app.ui.listeners.PurchaseBillingClickListener;

public class purchase_act extends AppCompatActivity {

    public RelativeLayout sub1MonthLayout;
    public RelativeLayout sub3MonthLayout;
    public RelativeLayout sub6MonthLayout;
    public RelativeLayout sub1YearLayout;
    public ImageView closeButton;
    public TextView restoreText;
    public String fromScreen = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(512, 512);
        setContentView(R.layout.purchase_act);
        // getStringExtra returns null when the launching intent has no "from" extra.
        fromScreen = getIntent().getStringExtra("from");
        sub1MonthLayout = (RelativeLayout) findViewById(R.id.rl_sub_1_month);
        sub6MonthLayout = (RelativeLayout) findViewById(R.id.rl_sub_6month);
        sub3MonthLayout = (RelativeLayout) findViewById(R.id.rl_sub_3month);
        sub1YearLayout = (RelativeLayout) findViewById(R.id.rl_sub_1_year);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        restoreText = (TextView) findViewById(R.id.tv_restore);
        closeButton.setOnClickListener(new PurchaseBackClickListener(this));

        sub1YearLayout.setOnClickListener(new PurchaseBillingClickListener(this));



        SharedPreferences.Editor editor = Main_application.purchasePrefs.edit();
        editor.putBoolean("ispurchase",false);
        // commit writes synchronously on the calling thread.
        editor.commit();

    }

    @Override
    public void onBackPressed() {
        // "Main".equals is null-safe; a missing extra (null) takes the else branch and opens
        // MainActivity.
        if("Main".equals(fromScreen)) {
            finish();
        }
        else {
            boolean allowAutoConnect = MMKV.mmkvWithID("vpn_settings").decodeBool("allow_auto_connect",false);
            Intent intent = new Intent(this,MainActivity.class);
            if(allowAutoConnect)
                intent.putExtra("auto_connect",true);
            startActivity(intent);
            finish();
        }
    }


}
