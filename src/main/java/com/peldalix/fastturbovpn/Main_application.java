/*
 * Sets up process-wide services when the app starts: MMKV storage, analytics, app settings, the
 * stored dark mode, the image loader cache and a crash filter. It registers itself for activity
 * lifecycle callbacks, so each activity start runs maybeShowAd and changes a started-activity
 * count. maybeShowAd passes through a blocking check, an activity liveness check and an
 * ads-enabled check before it reads the full-ad group of the remote config. About one second after
 * onCreate, messageHandler posts threadPriorityTask to LocalInfoRepository. onTerminate
 * unregisters the callbacks and releases the ad manager, connectivity monitor and task runner.
 */
package com.peldalix.fastturbovpn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mmkv.MMKV;
import com.peldalix.fastturbovpn.All_ui.All_activitys.MainActivity;
import com.peldalix.secure.app.BaseApp;

import d.f.l3;
import app.remote.config.core.RemoteConfig;
import app.core.main.util.LocalInfoRepository;
import app.core.main.util.ScreenInfo;
import app.vpn.sdk.ads.AdManager;
import app.vpn.sdk.ads.task.AdLoadTask;
import app.vpn.sdk.ads.task.AdRetryTask;
import app.vpn.sdk.ads.task.TaskRunner;
import app.vpn.sdk.common.AdGuard;
import app.vpn.sdk.common.ConnectivityMonitor;
import vpn.app.settings.AppSettings;

import java.util.Locale;

import org.json.JSONObject;

public class Main_application extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Message code that messageHandler acts on; onCreate sends it once, with a 1000 ms delay.
     */
    private static final int MSG_SET_THREAD_PRIORITY = 16;

    /**
     * Both instance and application are set to this in onCreate, so they are null until onCreate
     * runs.
     */
    public static Main_application instance;
    public static boolean appInitialized;
    public static SharedPreferences purchasePrefs;
    public static FirebaseAnalytics firebaseAnalytics;

    static {
        ScreenInfo.ConnectionState state = ScreenInfo.ConnectionState.DISCONNECTED;
    }

    /**
     * Read once, when the class loads; a later locale change does not update it.
     */
    public static String countryCode = Locale.getDefault().getCountry();
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it counts activities that are
     * started and not yet stopped.
     */
    public int startedActivityCount;
    /**
     * onCreate resets it to 0, and the first maybeShowAd sets it to the current time; later calls
     * keep that time, because they write only while it is 0 or less.
     */
    public long lastAdTime;

    public static boolean adInitDone = false;
    public static Main_application application;

    /**
     * Installed as the default handler for all threads in onCreate.
     */
    public static Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            String info = null;
            // With no stack frames, info stays null, TextUtils.isEmpty is true and the exception
            // is forwarded.
            if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0)
            {
                // Only the top frame is checked. For example, a top frame inside
                // com.google.android.gms with the message "Results have already been set" is
                // dropped, but the same message raised from app code is forwarded.
                info = e.getStackTrace()[0].toString();
            }

            // Only the known Play services "Results have already been set" crash is swallowed
            if (TextUtils.isEmpty(info) ||
                    !info.contains("com.google.android.gms")
                            || e.getMessage() == null
                            || !e.getMessage().contains("Results have already been set"))
            {
                // Every other exception goes on to the platform's handler that BaseApp keeps.
                Thread.UncaughtExceptionHandler defaultHandler = BaseApp.defaultExceptionHandler;
                // When no earlier handler was saved, nothing more runs for the exception.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        }
    };

    public Main_application() {
        // Acts only on messages whose obj is an Activity that is not finishing. what 0 runs
        // checkAdRetry, 1 runs trackSessionStart and 2 calls RemoteConfig.getInstance; any other
        // code does nothing.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                if (obj instanceof Activity) {
                    Activity activity = (Activity) obj;
                    if (activity.isFinishing()) {
                        return;
                    }

                    try {
                        switch (msg.what) {
                            case 0:
                                checkAdRetry();
                                break;

                            case 1:
                                trackSessionStart(activity.getApplicationContext());
                                break;

                            case 2:
                                RemoteConfig.getInstance();
                                break;
                        }
                    } catch (Throwable e) {
                        // A failure in these steps is printed and does not reach the crash filter.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * The cast throws ClassCastException if the activity's Application is not this class.
     */
    public static Main_application fromActivity(Activity activity) {
        return (Main_application)activity.getApplication();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs in attachBaseContext so the secondary dex files are loaded before onCreate
            // touches their classes; exceptions are swallowed.
            MultiDex.install(this);
        } catch (Exception e) {
        }
    }

    /**
     * Returns early when AppSettings.instance is null or ads are disabled, and queues an
     * AdLoadTask only while AdGuard reports the device online.
     */
    public void trackSessionStart(Context context) {
        AppSettings s = AppSettings.instance;

        if (s == null || !s.isAdEnabled()) {
            return;
        }

        if (AdGuard.isOnline(context)) {
            TaskRunner.getInstance().execute(new AdLoadTask(context));
        }
    }

    public void checkAdRetry() {
        AppSettings s = AppSettings.instance;

        if (s == null || !s.isAdEnabled()) {
            return;
        }

        int retryCount = s.getRetryCount();

        // The retry runs only when the count is 0 and the schedule's delay is negative. For
        // example, count 0 with delay -1 runs an AdRetryTask with the schedule key; delay 0, or
        // count 1, runs nothing.
        if (retryCount == 0 && s.getAdConfig() != null && s.getAdConfig().schedule != null
                && s.getAdConfig().schedule.getDelay() < 0) {
            TaskRunner.getInstance().execute(new AdRetryTask(s.getAdConfig().schedule.getKey()));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before applyDarkMode below opens an MMKV instance.
        MMKV.initialize(this);
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        l3.R(l3.u.VERBOSE, l3.u.NONE);
        l3.A(this);
        l3.P("YOUR_ONESIGNAL_APP_ID");
        // Applied before any activity is created, so the first screen already uses the chosen
        // mode.
        applyDarkMode();
        purchasePrefs = getSharedPreferences("PURCHASE", MODE_PRIVATE);
        application = this;
        lastAdTime = 0;

        // checkAdRetry, trackSessionStart and maybeShowAd read AppSettings.instance and return
        // early while it is null.
        AppSettings.init(this).load();
        getApplicationContext();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("prefkey", Context.MODE_PRIVATE);
        if(MainActivity.adShown){

        }
        SharedPreferences sharedPref = purchasePrefs;
        SharedPreferences.Editor editor = sharedPref.edit();
        // Both branches store ispurchase as false; commit writes synchronously before onCreate
        // goes on.
        if(MainActivity.adShown) {
            editor.putBoolean("ispurchase", false);
            editor.commit();

        }else {
            editor.putBoolean("ispurchase", false);
            editor.commit();

        }

        // Replaces the default handler for all threads; the crash filter forwards to the
        // platform's handler kept here.
        BaseApp.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // Reset before registering the callbacks, so counting starts at zero.
        this.startedActivityCount = 0;

        initImageLoader();

        registerActivityLifecycleCallbacks(this);

        // Glide keeps its request under this tag id rather than the plain view tag, so code that
        // calls setTag on the same views does not clash with it.
        ViewTarget.setTagId(R.drawable.ic_main_user_selected);

        // The message is handled on the main looper after onCreate returns, and threadPriorityTask
        // is assigned just below, so the field is set by the time the message is handled.
        messageHandler.sendEmptyMessageDelayed(MSG_SET_THREAD_PRIORITY, 1000);

        threadPriorityTask = new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SET_THREAD_PRIORITY) {
                // Clears every pending message and callback, so the task is posted once even if
                // the message was sent more than once.
                messageHandler.removeCallbacksAndMessages(null);
                // The task sets background priority on the thread that runs it, which is whichever
                // thread LocalInfoRepository posts to.
                LocalInfoRepository.get(Main_application.this).post(threadPriorityTask);
            }
        }
    };

    public Runnable threadPriorityTask;

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(this);
        AdManager.getInstance().release();
        ConnectivityMonitor.getInstance().stop();
        TaskRunner.getInstance().shutdown();
        super.onTerminate();
    }

    /**
     * If building the memory-and-disk options throws, falls back to memory-only caching. The disk
     * cache is capped at 10 << 20 = 10,485,760 bytes.
     */
    public final void initImageLoader() {
        DisplayImageOptions options;
        try {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

            b.cacheInMemory(true);
            b.cacheOnDisk(true);

            options = b.build();
        } catch (Exception ex) {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

            b.cacheInMemory(true);

            options = b.build();
        }

        // ImageLoader must be initialized before any image is displayed; it is done once here.
        ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(this)
                        .diskCacheSize(10 << 20) // 10M
                        .defaultDisplayImageOptions(options)
                        .build()
        );
    }

    public final void applyDarkMode() {
        MMKV kv = MMKV.mmkvWithID("vpn_settings");
        // The default is 1. Only 2 turns night mode on; any other stored value, including the
        // default, forces day mode.
        int mode = kv.decodeInt("dark_mode", 1);
        if (mode == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public final void maybeShowAd(Activity activity) {
        if (AdGuard.isBlocked(activity)) {
            return;
        }

        if (lastAdTime <= 0) {
            lastAdTime = System.currentTimeMillis();
        }

        try {
            // Exceptions from dismissDialog are ignored so the remaining checks still run.
            d.d.b.b.d.n.ScreenUtils.dismissDialog(activity, null);
        } catch (Exception e) {
        }

        if (!d.d.b.b.d.n.ScreenUtils.isAlive(activity)) {
            return;
        }

        RemoteConfig.getInstance();

        if (AppSettings.instance == null || !AppSettings.instance.isAdEnabled()) {
            return;
        }

        // Runs only after the activity passed the blocking and liveness checks and ads are
        // enabled.
        readBackSwitchTime();
    }

    /**
     * Returns when the config or its full_ad group is missing; optInt yields 60 when
     * back_switch_time is absent or not a number.
     */
    public final void readBackSwitchTime() {
        JSONObject json = RemoteConfig.getInstance().getConfig();
        if (json == null) {
            return;
        }

        JSONObject full_ad_group = json.optJSONObject("full_ad");
        if (full_ad_group == null) {
            return;
        }

        int back_switch_time = full_ad_group.optInt("back_switch_time", 60);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // maybeShowAd runs before the increment, so for the first activity the count is still 0.
        maybeShowAd(activity);
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with the increment in onActivityStarted.
        startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
