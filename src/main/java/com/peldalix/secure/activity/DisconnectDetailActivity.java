/*
 * Shows a summary screen after the VPN disconnects and logs an analytics event. It fills the same
 * country, IP, flag and traffic labels as the connect screen, plus the connection time from the
 * intent. onCreate decides, partly at random, whether to ask InterstitialManager for an
 * interstitial through showAds or to show a LoadingDialog instead. It also optionally loads an
 * adaptive AdMob banner for ConnectBannerListener. Leaving the screen calls InterstitialManager
 * again, with false as its last argument.
 */
package com.peldalix.secure.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldalix.fastturbovpn.All_ui.All_activitys.SplashActivity;
import com.peldalix.fastturbovpn.R;

import app.core.main.AppConfig;
import app.ads2.InterstitialManager;
import app.core.ads.home.AppState;
import app.vpn.core.common.ConnectBannerListener;
import app.vpn.core.dialog.LoadingDialog;

import d.d.b.b.d.n.ScreenUtils;
import d.d.b.b.g.a.TextHelper;

import java.util.Locale;
import java.util.Random;

public class DisconnectDetailActivity extends AppCompatActivity {
    public Dialog adDialog;
    /**
     * Static, so each new instance replaces the reference held for the whole process.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    public Toolbar toolbar;
    public LinearLayout bannerLayout;
    public FrameLayout adsLayout;

    public TextView downloadText, uploadText;
    public LinearLayout dataLayout;
    public ImageView countryImage;
    public TextView countryName, ipText, timeText;
    public FrameLayout interstitialLayout;

    @Override
    public void onBackPressed() {

        // Unlike the connect screen, there is no check for a native ad still shown in the frame:
        // back dispatches first, then calls InterstitialManager.
        getOnBackPressedDispatcher().onBackPressed();
        InterstitialManager.showInterstitial(this,interstitialLayout,false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnect_detail);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("vpn_disconectedact",bundle);

        // Looked up before the ad decision below, because showAds passes this container to
        // InterstitialManager and would otherwise pass null.
        interstitialLayout = findViewById(R.id.frame_inter);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);

        }


        adDialog = new Dialog(this);
        adDialog.setContentView(R.layout.ads_dialog_layout);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.setCancelable(false);

        Random random = new Random();
        // nextInt(2) yields 0 or 1, so each branch below is taken about half the time.
        int value = random.nextInt(2);


        // Only one case skips showAds: value is 1, the stored firsttime int is not 1 (it defaults
        // to 0), and SplashActivity.splashDone is still false. That case sets splashDone to true
        // and shows a LoadingDialog, so a later visit with the same draw calls showAds. For
        // example, value 0 shows ads at once, and so does value 1 with firsttime 1.
        if (value == 1) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            int firstTime = sharedPreferences.getInt("firsttime", 0);

            if (firstTime != 1) {
                if (!SplashActivity.splashDone) {
                    SplashActivity.splashDone = true;
                    LoadingDialog loadingDialog = new LoadingDialog(DisconnectDetailActivity.this);
                    loadingDialog.show();
                } else {
                    showAds();

                }
            } else {
                showAds();
            }

        } else {
            showAds();

        }




        Intent intent = getIntent();
        String contryname = intent.getStringExtra("countryname");
        String ipaddress = intent.getStringExtra("ipaddress");
        String connecttime = intent.getStringExtra("con_time");
        int flagImage = intent.getIntExtra("drawable", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bannerLayout = findViewById(R.id.ll_banner);
        adsLayout = findViewById(R.id.ads_layout);
        dataLayout = findViewById(R.id.data_dow_upload);
        downloadText = (TextView) findViewById(R.id.dataDL);
        uploadText = (TextView) findViewById(R.id.dataUL);
        countryImage = (ImageView) findViewById(R.id.dis_con_image);
        countryName = (TextView) findViewById(R.id.dis_con_name);
        ipText = (TextView) findViewById(R.id.dis_con_ip);
        timeText = (TextView) findViewById(R.id.disconnecttime);


        // The traffic row is hidden unless ScreenUtils.isTrafficShown allows it; the counters
        // below are static AppState fields read once here.
        if (!ScreenUtils.isTrafficShown(this)){
            dataLayout.setVisibility(View.GONE);
        }

        // The country extra is a region code turned into a localized name, e.g. "JP" becomes Japan
        // in an English locale; without it the label keeps its layout text.
        if (contryname != null) {
            String name = new Locale("", contryname).getDisplayCountry();
            countryName.setText(name);
        }
        // A missing ipaddress or con_time extra leaves its label empty, since setText(null) shows
        // nothing.
        ipText.setText(ipaddress);
        timeText.setText(connecttime);
        countryImage.setImageResource(flagImage);
        downloadText.setText(getString(R.string.label_down) + TextHelper.formatBytes(this, AppState.downloadBytes, true));
        uploadText.setText(getString(R.string.label_up) + TextHelper.formatBytes(this, AppState.uploadBytes, true));




        //        Banner ads---------------------
        if (AppConfig.disconnectedScreenBannerShow.equals("yes")) {
            // Built only when disconnectedScreenBannerShow equals exactly "yes"; otherwise the ads
            // FrameLayout is hidden.
            AdView adView = new AdView(this);
            adView.setAdUnitId(AppConfig.googleBannerId);

            Bundle extras1 = new Bundle();
            // The content rating ceiling from AppConfig reaches the AdMob adapter as a network
            // extra.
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

            // Screen width in dp, truncated: 720 px at density 2.0 gives 360 dp. The banner gets
            // that width and at most 110 dp of height.
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidth, 110);
            adView.setAdSize(adSize);
            adView.loadAd(request);
            // The ad view is not attached to any layout here; it goes to ConnectBannerListener
            // with bannerLayout.
            adView.setAdListener(new ConnectBannerListener(this, bannerLayout,adView,null));


//        Banner ads end ---------------------------------

        }else {
            adsLayout.setVisibility(View.GONE);
        }




    }

    /**
     * Makes the same call with true that the connect screen makes from onCreate, and relies on
     * interstitialLayout already being set.
     */
    public void showAds() {
        InterstitialManager.showInterstitial(this, interstitialLayout,true);
    }

}
