/*
 * Drives the launch screen. onCreate resets static ad and connection flags, sets interstitial
 * limits, records the screen height and calls fetchConfig. fetchConfig starts an ads countdown,
 * posts the package name as JSON to the ads-key endpoint through Retrofit, and schedules a delayed
 * decision. When that decision runs, it shows a forced-update dialog, shows a splash app-open ad,
 * or opens MainActivity. onPause cancels the pending decision and sets resumePending. onResume
 * then reschedules the decision 3 s out if the ads key has already loaded, or reruns fetchConfig
 * if not. The start button and openMainActivity both open MainActivity, adding auto_connect when
 * the stored setting allows it.
 */
package com.peldalix.fastturbovpn.All_ui.All_activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mmkv.MMKV;
import com.peldalix.fastturbovpn.Main_application;
import com.peldalix.fastturbovpn.R;
import com.peldalix.fastturbovpn.SplashOpenAds;
import com.peldalix.secure.AppOpenManager;
import com.peldalix.secure.app.base.BaseActivity;

import com.google.gson.Gson;
import app.ads.AdsManager;
import app.ads.AdsKeyApi;
import app.ads.AdsKeyCallback;
import app.ads.AdsCountdownTicker;
import app.ads2.InterstitialManager;
import app.ui.listeners.SplashAdIdTask;
import app.core.main.AppConfig;
import app.core.main.util.ScreenInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity extends BaseActivity {

    /**
     * Wait before the post-splash decision runs: 10000 ms, that is 10 s.
     */
    public int delayMillis = 10000;
    public Handler delayHandler;
    public Runnable delayedTask;
    public Dialog updateDialog;
    public static boolean splashDone;
    /**
     * Set by onPause only when a decision task was cancelled, and consumed once by the next
     * onResume.
     */
    public static boolean resumePending;
    public static SplashActivity instance;
    /**
     * openMainActivity launches MainActivity only while this is false; onCreate resets it to
     * false.
     */
    public static boolean mainStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_acvtivity);
        mainStarted = false;
        // MainActivity.onCreate sets this back to false.
        AppOpenManager.showingAd = true;
        SplashOpenAds.adDisabled = false;
        resumePending = false;
        AdsManager.adsKeyLoaded = false;
        AppConfig.adSkipped = false;
        instance = this;
        AppConfig.connectFlag = false;
        // Interstitial limits are reset on each launch: at most 3 shown, minimum pending 1,
        // cooldown 25000 ms (25 s), and the shown counter starts at 0.
        InterstitialManager.maxShownCount = 3;
        InterstitialManager.minPendingCount = 1;
        InterstitialManager.cooldownMillis = 25000;
        InterstitialManager.shownCount = 0;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("vpn_splashact",new Bundle());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ScreenInfo.screenHeight = displayMetrics.heightPixels;

        ImageView nextButton = findViewById(R.id.startapp);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start button skips the wait. It reads allow_auto_connect (default false)
                // from the vpn_settings MMKV store and adds auto_connect=true only when that is
                // set.
                SplashActivity.this.finish();
                boolean allowAutoConnect = MMKV.mmkvWithID("vpn_settings").decodeBool("allow_auto_connect",false);
                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                if(allowAutoConnect)
                    intent.putExtra("auto_connect",true);
                SplashActivity.this.startActivity(intent);
            }
        });

        fetchConfig(delayMillis);
        // The static AsyncTask.execute runs the task on AsyncTask's serial background executor.
        AsyncTask.execute(new SplashAdIdTask(this));
    }

    /**
     * The parameter shadows the field. Each call builds a new HTTP client, Retrofit service,
     * handler and decision task, replacing the ones stored by an earlier call.
     */
    public void fetchConfig(int delayMillis){
        AdsManager.countdownRunning = true;
        AdsManager.analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        AdsManager.analytics.logEvent("GETADSKEY_LOADDATA",bundle);
        AdsCountdownTicker countdownTicker = new AdsCountdownTicker();
        AdsManager.countdownTask = countdownTicker;
        // The ticker runs on AdsManager.handler and is also stored in AdsManager.countdownTask.
        AdsManager.handler.post(countdownTicker);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Five-minute timeouts let the key request outlive the splash wait; the delayed decision
        // fires after delayMillis whether or not a response has arrived.
        builder.connectTimeout(5L, TimeUnit.MINUTES);
        builder.writeTimeout(5L, TimeUnit.MINUTES);
        builder.readTimeout(5L, TimeUnit.MINUTES);

        OkHttpClient dynamicHttpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(AppConfig.adsKeyBaseUrl);
        Gson jsonMapper = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(jsonMapper);
        retrofitBuilder.addConverterFactory(converterFactory);
        retrofitBuilder.client(dynamicHttpClient);
        AdsManager.adsKeyApi = retrofitBuilder.build().create(AdsKeyApi.class);
        AdsManager.activity = this;
        // The request body is a single-field object: {"package_name": <this app's package name>}.
        JSONObject payload = new JSONObject();

        try {
            payload.put("package_name", AdsManager.activity.getPackageName());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json");
        String content = payload.toString();
        Charset charset = StandardCharsets.UTF_8;
        // Trace: "application/json" has no charset parameter, so charset(null) returns null. UTF-8
        // is then used and the media type becomes "application/json; charset=utf-8".
        if (mediaType != null) {
            charset = mediaType.charset(null);
            // Fall back to UTF-8 when the media type names no charset
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        RequestBody requestBody = RequestBody.create(mediaType, content.getBytes(charset));
        // enqueue returns at once; the response is delivered later to AdsKeyCallback, which
        // receives this activity.
        AdsManager.adsKeyApi.fetchAdsKey(requestBody).enqueue(new AdsKeyCallback(this));

        delayHandler = new Handler();
        delayedTask = new Runnable() {
            @Override
            public void run() {
                // A forced update wins over every ad path, and setting adDisabled keeps splash ads
                // off while the dialog is up.
                if(AppConfig.updateNow.equals("yes")){
                    SplashOpenAds.adDisabled = true;
                    showUpdateDialog(SplashActivity.this);
                }else {
                    // Decision order: if an ad is already showing, go to main. If an ad is
                    // available, splashAppOpenShow is "yes" and adSkipped is false, load and show
                    // it. Every other case goes to main. matches("yes") is a whole-string regex
                    // match, so here it behaves like equals.
                    if (SplashOpenAds.isShowingAd) {
                        openMainActivity(SplashActivity.this);
                    } else if (SplashOpenAds.isAdAvailable()) {
                        if (AppConfig.splashAppOpenShow.matches("yes")) {
                            if (!AppConfig.adSkipped) {
                                SplashOpenAds.loadAndShowAd(SplashActivity.this, AppConfig.splashAppOpenId);
                            } else {
                                openMainActivity(SplashActivity.this);
                            }
                        } else {
                            openMainActivity(SplashActivity.this);
                        }
                    } else {
                        openMainActivity(SplashActivity.this);
                    }
                }
            }
        };
        delayHandler.postDelayed(delayedTask, delayMillis);
    }

    @Override
    public void onResume() {
        super.onResume();
        Main_application.appInitialized = true;
        if(resumePending) {
            resumePending = false;
            if(AdsManager.adsKeyLoaded){
                // The short 3000 ms reschedule needs both the loaded key and an existing task.
                // Otherwise fetchConfig runs again, re-requesting the key and restarting the full
                // delayMillis wait.
                if(delayHandler!=null && delayedTask!=null){
                    delayHandler.postDelayed(delayedTask,3000);
                }
                else
                    fetchConfig(delayMillis);
            }
            else
                fetchConfig(delayMillis);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(delayHandler!=null && delayedTask!=null) {
            resumePending = true;
            // Cancelling stops the decision from running while the splash is not visible; onResume
            // reposts it.
            delayHandler.removeCallbacks(delayedTask);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Main_application.appInitialized = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void openMainActivity(SplashActivity activity){
        // adDisabled is set before the guard, so it takes effect even when MainActivity was
        // already started.
        SplashOpenAds.adDisabled = true;
        if(!mainStarted) {
            boolean allowAutoConnect = MMKV.mmkvWithID("vpn_settings").decodeBool("allow_auto_connect",false);
            Intent intent = new Intent(activity,MainActivity.class);
            if(allowAutoConnect)
                intent.putExtra("auto_connect",true);
            activity.startActivity(intent);
            // Finishing after startActivity keeps the splash out of the back stack.
            activity.finish();
        }
    }

    public static void showUpdateDialog(SplashActivity activity){
        // Each call replaces updateDialog with a new Dialog. Because it is non-cancelable, only
        // the two click targets close it, and both dismiss it and open the store link.
        activity.updateDialog = new Dialog(activity);
        activity.updateDialog.setContentView(R.layout.dialog_common);
        Window window = activity.updateDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.updateDialog.setCancelable(false);
        activity.updateDialog.show();
        activity.updateDialog.findViewById(R.id.lytDialog).setOnClickListener(view -> {
            activity.updateDialog.dismiss();
            activity.openStoreUrl();
        });
        activity.updateDialog.findViewById(R.id.btnUpdateApp).setOnClickListener(view -> {
            activity.updateDialog.dismiss();
            activity.openStoreUrl();
        });

    }

    public void openStoreUrl() {
        try {
            // When no activity handles ACTION_VIEW for the link, startActivity throws. The catch
            // then retries with a browser chosen through the main-selector intent.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppConfig.playStoreLink));
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            intent.setData(Uri.parse(AppConfig.playStoreLink));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
