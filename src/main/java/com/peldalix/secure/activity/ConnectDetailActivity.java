/*
 * Shows a summary screen after the VPN connects and logs an analytics event. It reads the country
 * code, IP address and flag resource from the launching intent and fills the labels with them and
 * with the shared AppState byte counters. onCreate also asks InterstitialManager to show an
 * interstitial in the frame_inter container. When the config allows it, onCreate loads an adaptive
 * AdMob banner and hands it to ConnectBannerListener. On back, a native ad view still shown in
 * that container is closed first, before the screen is left.
 */
package com.peldalix.secure.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldalix.fastturbovpn.R;
import com.peldalix.secure.AppOpenManager;

import app.core.main.AppConfig;
import app.ads2.InterstitialManager;
import app.core.ads.home.AppState;
import app.vpn.core.common.ConnectBannerListener;

import d.d.b.b.d.n.ScreenUtils;
import d.d.b.b.g.a.TextHelper;

import java.util.Locale;

public class ConnectDetailActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public TextView downloadText, uploadText;
    public LinearLayout dataLayout;
    public ImageView countryImage;
    public TextView countryName, ipText, timeText;
    public FrameLayout interstitialLayout;

    public RelativeLayout adsLayout;
    public LinearLayout bannerLayout;

    @Override
    public void onBackPressed() {
        // When InterstitialManager's native ad view is currently a child of the interstitial
        // frame, this back press only clears the frame and resets AppOpenManager.showingAd, and
        // the screen stays open. A later press, with the frame empty, leaves the screen.
        if (InterstitialManager.nativeAdView!=null && interstitialLayout.indexOfChild(InterstitialManager.nativeAdView)!=-1){
            interstitialLayout.removeAllViews();
            AppOpenManager.showingAd = false;
            return;
        }
        // Back is dispatched first, and only then is InterstitialManager called, with false where
        // onCreate passes true.
        getOnBackPressedDispatcher().onBackPressed();
        InterstitialManager.showInterstitial(this,interstitialLayout,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_detail);


        // The light status bar flag needs API 23, so both calls are skipped below that and older
        // devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);

        }

        Toast.makeText(this, "Vpn Connect successfully", Toast.LENGTH_SHORT).show();

        interstitialLayout = findViewById(R.id.frame_inter);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ConnectDetailActivity.this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("vpn_connected_act",bundle);
        Intent intent = getIntent();
        String contryname = intent.getStringExtra("countryname");
        String ipaddress = intent.getStringExtra("ipaddress");
        // A missing drawable extra yields 0, and setImageResource(0) leaves the flag image empty.
        int flagImage = intent.getIntExtra("drawable", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dataLayout = findViewById(R.id.data_dow_upload);
        downloadText = (TextView) findViewById(R.id.dataDL);
        uploadText = (TextView) findViewById(R.id.dataUL);
        countryImage = (ImageView) findViewById(R.id.dis_con_image);
        countryName = (TextView) findViewById(R.id.dis_con_name);
        ipText = (TextView) findViewById(R.id.dis_con_ip);
        timeText = (TextView) findViewById(R.id.disconnecttime);

        // The download/upload row is hidden unless ScreenUtils.isTrafficShown allows it.
        if (!ScreenUtils.isTrafficShown(this)){
            dataLayout.setVisibility(View.GONE);
        }

        // The extra is used as a region code: new Locale("", "DE").getDisplayCountry() gives
        // Germany in an English locale, and a code Java does not know comes back unchanged. With
        // no extra, the label keeps its layout text.
        if (contryname != null) {
            String name = new Locale("", contryname).getDisplayCountry();
            countryName.setText(name);
        }
        ipText.setText(ipaddress);
        countryImage.setImageResource(flagImage);
        // The byte totals come from static AppState fields and are read once, when the screen is
        // created.
        downloadText.setText(getString(R.string.label_down) + TextHelper.formatBytes(this, AppState.downloadBytes, true));
        uploadText.setText(getString(R.string.label_up) + TextHelper.formatBytes(this, AppState.uploadBytes, true));




        bannerLayout = findViewById(R.id.ll_banner);
        adsLayout = findViewById(R.id.ads_layout);
        InterstitialManager.showInterstitial(this,interstitialLayout,true);

//        Banner ads---------------------
        if (AppConfig.connectedScreenBannerShow.equals("yes")) {
            // The banner is built only when connectedScreenBannerShow is exactly "yes"; any other
            // value hides the whole ads area instead.
            AdView adView = new AdView(this);
            adView.setAdUnitId(AppConfig.googleBannerId);

            Bundle extras1 = new Bundle();
            extras1.putString("max_ad_content_rating",AppConfig.maxAdContentRating);
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class,extras1)
                    .build();
            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Width is converted from pixels to dp and truncated, e.g. 1080 px at density 2.75
            // gives 392 dp. The inline adaptive banner may then be at most 110 dp tall.
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidth, 110);
            adView.setAdSize(adSize);
            adView.loadAd(request);
            // The ad view is not attached to any layout here; it is passed to
            // ConnectBannerListener together with bannerLayout.
            adView.setAdListener(new ConnectBannerListener(this, bannerLayout,adView,null));


//        Banner ads end ---------------------------------


        }else {
            adsLayout.setVisibility(View.GONE);
        }

    }

}
