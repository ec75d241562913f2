/*
 * Keeps the shared static state for two loading stages: ad settings from a remote config, then a
 * more-apps list, both timed by one Handler-driven seconds counter. parseRemoteConfig walks a JSON
 * data/config list of key/value pairs and writes each known key into AppConfig or
 * InterstitialManager fields. After the last data entry it stops the current ticker, logs how long
 * the wait took, starts fetchMoreApps and builds a new SplashOpenAds. fetchMoreApps resets the
 * counter, posts a MoreAppCountdownTicker and fills moreAppList from an asynchronous Retrofit
 * call. Both tickers and all callbacks share elapsedSeconds, countdownRunning and countdownTask,
 * and stopCountdown and cancelCountdown only remove the ticker that countdownTask points to at
 * that moment.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldalix.fastturbovpn.Main_application;
import com.peldalix.fastturbovpn.SplashOpenAds;

import java.util.ArrayList;
import java.util.List;

import app.ads2.InterstitialManager;
import app.net.ApiResponse;
import app.net.ApiService;
import app.net.AppAdInfo;
import app.core.main.AppConfig;
import vpn.app.ui.AdClientProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {

    /**
     * Reassigned with FirebaseAnalytics.getInstance before most logging in the ads-key stage,
     * while the more-apps code only reads it.
     */
    public static FirebaseAnalytics analytics;

    // Current activity reference
    public static Activity activity;

    // Loaded more-apps list
    public static List<AppAdInfo> moreAppList = new ArrayList<>();

    // External API services
    public static AdsKeyApi adsKeyApi;
    /**
     * Built by fetchMoreApps from AppConfig.moreAppUrl on each call.
     */
    public static ApiService moreAppApi;

    // Countdown timer state (Handler + Runnable + counter)
    public static final Handler handler = new Handler();
    /**
     * The only ticker the stop and cancel methods can remove; fetchMoreApps overwrites it, so a
     * ticker still posted at that moment could no longer be removed through this field.
     */
    public static Runnable countdownTask;
    /**
     * Counted by whichever ticker is posted; it only grows while countdownRunning is true, and
     * both tickers time out when it equals 120.
     */
    public static int elapsedSeconds = 0;
    /**
     * The stop and cancel methods set it false, and fetchMoreApps sets it back to true.
     */
    public static boolean countdownRunning = true;

    // Flag: ad key loaded or not
    public static boolean adsKeyLoaded = false;

    /**
     * Get And Parse Remote Config
     */
    public static void parseRemoteConfig(String jsonString) {
        // Any JSONException, from bad JSON or a missing data, config, key or value field, lands in
        // the single catch below: entries already applied keep their new values, and the final
        // block with the more-apps fetch does not run.
        try {
            // Expects a shape such as {"data":[{"config":[{"key":"updatenow","value":"yes"}]}]}.
            JSONArray dataArray = new JSONObject(jsonString).getJSONArray("data");

            // Entries are applied in order, so a key that appears twice ends with the last value
            // seen; with an empty data array the body never runs, so nothing is stopped, logged or
            // fetched.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                JSONArray configArray = jsonObject.getJSONArray("config");
                int configLen = configArray.length();

                for (int j = 0; j < configLen; j++) {
                    JSONObject object = configArray.getJSONObject(j);
                    String key = object.getString("key");
                    String value = object.getString("value");

                    // Keys are matched exactly and case-sensitively, and a key not in this chain
                    // is skipped without error.
                    if (key.equals("google_appopen_v2")) {
                        if (value != null) {
                            String gOpenAd = object.getString("value");
                            // The ad unit ID branches assign only when the value differs, which
                            // leaves the same final value as a plain assignment.
                            if (!AppConfig.googleAppOpenId.equals(gOpenAd)) AppConfig.googleAppOpenId = gOpenAd;
                        }
                    } else if (key.equals("SPLASH_APPOPENADS_v2")) {
                        if (value != null) {
                            String splashOpenID = object.getString("value");
                            if (!splashOpenID.equals(AppConfig.splashAppOpenId)) AppConfig.splashAppOpenId = splashOpenID;
                        }
                    } else if (key.equals("SPLASH_APPOPENADS_v2_extra")) {
                        if (value != null) {
                            String extraSplash = object.getString("value");
                            if (!extraSplash.equals(AppConfig.splashAppOpenExtraId)) AppConfig.splashAppOpenExtraId = extraSplash;
                        }
                    } else if (key.equals("google_interstitial_v2")) {
                        if (value != null) {
                            String inter = object.getString("value");
                            if (!inter.equals(AppConfig.googleInterstitialId)) AppConfig.googleInterstitialId = inter;
                        }
                    } else if (key.equals("google_banner_v2")) {
                        if (value != null) {
                            String banner = object.getString("value");
                            if (!banner.equals(AppConfig.googleBannerId)) AppConfig.googleBannerId = banner;
                        }
                    } else if (key.equals("google_native_banner_v2")) {
                        if (value != null) {
                            String nativeBanner = object.getString("value");
                            if (!nativeBanner.equals(AppConfig.googleNativeBannerId)) AppConfig.googleNativeBannerId = nativeBanner;
                        }
                    } else if (key.equals("ginter_max_inter_ads_show")) {
                        if (value != null) {
                            // The value must be decimal int text such as "3"; otherwise
                            // Integer.parseInt throws NumberFormatException, which the
                            // JSONException catch does not handle, so it leaves this method.
                            int maxNumber = Integer.parseInt(object.getString("value"));
                            if (maxNumber != InterstitialManager.maxShownCount) InterstitialManager.maxShownCount = maxNumber;
                        }
                    } else if (key.equals("ginter_gapbetweentwointer")) {
                        if (value != null) {
                            int minCount = Integer.parseInt(object.getString("value"));
                            if (minCount != InterstitialManager.minPendingCount) InterstitialManager.minPendingCount = minCount;
                        }
                    } else if (key.equals("ginter_CountDownTimer")) {
                        if (value != null) {
                            int countDown = Integer.parseInt(object.getString("value"));
                            if (countDown != InterstitialManager.cooldownMillis) InterstitialManager.cooldownMillis = countDown;
                        }
                    } else if (key.equals("firsttime")) {
                        if (value != null) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case,
                            // so "TRUE" sets adShowing true while "1" or "yes" sets it false.
                            boolean fTime = Boolean.parseBoolean(object.getString("value"));
                            InterstitialManager.adShowing = fTime;
                        }
                    } else if (key.equals("online_splash_appopen")) {
                        if (value != null) {
                            String onAds = object.getString("value");
                            // From here on each branch stores the received text in AppConfig as it
                            // is, with no comparison or check.
                            AppConfig.onlineSplashAppOpen = onAds;
                        }
                    } else if (key.equals("splash_appopen_show")) {
                        if (value != null) {
                            String openShow = object.getString("value");
                            AppConfig.splashAppOpenShow = openShow;
                        }
                    } else if (key.equals("splash_inter_show")) {
                        if (value != null) {
                            String interShow = object.getString("value");
                            AppConfig.splashInterShow = interShow;
                        }
                    } else if (key.equals("updatenow")) {
                        if (value != null) {
                            String updateNow = object.getString("value");
                            AppConfig.updateNow = updateNow;
                        }
                    } else if (key.equals("playstore_link")) {
                        if (value != null) {
                            String playLink = object.getString("value");
                            AppConfig.playStoreLink = playLink;
                        }
                    } else if (key.equals("google_home_banner")) {
                        if (value != null) {
                            String homeBanner = object.getString("value");
                            AppConfig.googleHomeBannerId = homeBanner;
                        }
                    } else if (key.equals("google_language_native")) {
                        if (value != null) {
                            String googleNative = object.getString("value");
                            AppConfig.googleLanguageNativeId = googleNative;
                        }
                    } else if (key.equals("google_language_native_extra")) {
                        if (value != null) {
                            String nativeExtra = object.getString("value");
                            AppConfig.googleLanguageNativeExtraId = nativeExtra;
                        }
                    } else if (key.equals("max_ad_content_rating")) {
                        if (value != null) {
                            String adContentRating = object.getString("value");
                            AppConfig.maxAdContentRating = adContentRating;
                        }
                    } else if (key.equals("show_more_app")) {
                        if (value != null) {
                            String showMoreApp = object.getString("value");
                            AppConfig.showMoreApp = showMoreApp;
                        }
                    } else if (key.equals("show_more_app_native")) {
                        if (value != null) {
                            String showMoreNative = object.getString("value");
                            AppConfig.showMoreAppNative = showMoreNative;
                        }
                    } else if (key.equals("show_more_app_native_banner")) {
                        if (value != null) {
                            String nativeMoreApp = object.getString("value");
                            AppConfig.showMoreAppNativeBanner = nativeMoreApp;
                        }
                    } else if (key.equals("show_more_app_banner")) {
                        if (value != null) {
                            String moreAppBanner = object.getString("value");
                            AppConfig.showMoreAppBanner = moreAppBanner;
                        }
                    } else if (key.equals("only_show_more_app_native")) {
                        if (value != null) {
                            String onlyNative = object.getString("value");
                            AppConfig.onlyShowMoreAppNative = onlyNative;
                        }
                    } else if (key.equals("only_show_more_app_native_banner")) {
                        if (value != null) {
                            String onlyDual = object.getString("value");
                            AppConfig.onlyShowMoreAppNativeBanner = onlyDual;
                        }
                    } else if (key.equals("only_show_more_app_banner")) {
                        if (value != null) {
                            String onlyDual = object.getString("value");
                            AppConfig.onlyShowMoreAppBanner = onlyDual;
                        }
                    } else if (key.equals("more_app_url")) {
                        if (value != null) {
                            String moreAppUrl = object.getString("value");
                            // fetchMoreApps builds its client from this URL and asks for the
                            // account set by more_app_ac_name, so both keys take effect in the
                            // fetch started at the end of this method.
                            AppConfig.moreAppUrl = moreAppUrl;
                        }
                    } else if (key.equals("more_app_ac_name")) {
                        if (value != null) {
                            String moreAppName = object.getString("value");
                            AppConfig.moreAppAccountName = moreAppName;
                        }
                    } else if (key.equals("show_more_app_inter")) {
                        if (value != null) {
                            String showInter = object.getString("value");
                            AppConfig.showMoreAppInter = showInter;
                        }
                    } else if (key.equals("start_screen_googlenb_show")) {
                        if (value != null) {
                            String startNBShow = object.getString("value");
                            AppConfig.startScreenNativeBannerShow = startNBShow;
                        }
                    } else if (key.equals("inter_google_show")) {
                        if (value != null) {
                            String interShow = object.getString("value");
                            AppConfig.interGoogleShow = interShow;
                        }
                    } else if (key.equals("select_country_googlenb_show")) {
                        if (value != null) {
                            String showNB = object.getString("value");
                            AppConfig.selectCountryNativeBannerShow = showNB;
                        }
                    } else if (key.equals("disconnected_screen_googlebanner_show")) {
                        if (value != null) {
                            String showShow = object.getString("value");
                            AppConfig.disconnectedScreenBannerShow = showShow;
                        }
                    } else if (key.equals("connected_screen_googlebanner_show")) {
                        if (value != null) {
                            String showBanner = object.getString("value");
                            AppConfig.connectedScreenBannerShow = showBanner;
                        }
                    } else if (key.equals("splash_close_timer")) {
                        if (value != null) {
                            String sTimer = object.getString("value");
                            AppConfig.splashCloseTimer = sTimer;
                        }
                    }
                }

                // Runs once, after the last data entry's settings are applied: one more-apps fetch
                // and one SplashOpenAds instance.
                if (i < dataArray.length() - 1) {
                    // With three data entries, i = 0 and i = 1 continue here, and the block below
                    // runs only at i = 2.
                    continue;
                }
                // Removes the ads-key ticker and freezes the counter before fetchMoreApps replaces
                // countdownTask; without it that ticker would keep reposting, and both tickers
                // would increase the same counter.
                AdsManager.stopCountdown();
                // fetchMoreApps resets elapsedSeconds to 0 and starts its own ticker, so the
                // ads-key wait is read first for the event name below.
                int waitedSeconds = elapsedSeconds;
                AdsManager.fetchMoreApps();

                // More Analytics logging
                analytics = FirebaseAnalytics.getInstance(activity);
                Bundle bundle = new Bundle();
                // A wait of 8 ticks logs GETADSKEY_LOADDATA_SUCESSTIME_8.
                analytics.logEvent("GETADSKEY_LOADDATA_SUCESSTIME_" + waitedSeconds, bundle);

                // Clears the static ad and loading flag on SplashOpenAds before a new instance is
                // made with the application instance and the current activity; the new object is
                // not stored here.
                SplashOpenAds.appOpenAd = null;
                SplashOpenAds.isLoadingAd = false;
                new SplashOpenAds(Main_application.instance, activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the more-apps list
     */
    public static void fetchMoreApps() {
        // countdownRunning is set true even if an earlier stop cleared it, so the new ticker
        // counts from 0 on its first run.
        elapsedSeconds = 0;
        countdownRunning = true;

        countdownTask = new MoreAppCountdownTicker();
        // post runs the first tick at once: the counter goes from 0 to 1, the ticker reposts
        // itself every 1000 ms, and it reaches its 120 timeout about two minutes later if nothing
        // cancels it.
        handler.post(countdownTask);

        // analytics is used with no null check, so it must already be set when this runs.
        analytics.logEvent("moreapp_req", new Bundle());
        try {
            // If building the client throws IllegalArgumentException, the assignment is skipped
            // and moreAppApi keeps the service from an earlier call, which is then used for this
            // request.
            moreAppApi = AdClientProvider.getClient(AppConfig.moreAppUrl).create(ApiService.class);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Null only when no build has yet succeeded; then the ticker just posted is cancelled and
        // no request is sent.
        if (moreAppApi == null) {
            cancelCountdown();
            return;
        }

        // A fresh empty list replaces the old one before sending, so earlier entries are dropped
        // and readers see an empty list until a successful reply adds to it.
        moreAppList = new ArrayList<>();

        // enqueue returns at once, and one of the two callbacks below later runs with the reply or
        // the failure.
        moreAppApi.getAccount(AppConfig.moreAppAccountName).enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Logged for every reply; only the check on response.code() below decides whether
                // the list is filled.
                analytics.logEvent("moreapp_success", new Bundle());

                // Cancelled before the status check, so any reply, 200 or not, ends the 120-second
                // timeout.
                cancelCountdown();
                if (response.code() == 200) {
                    ApiResponse moreAppsResponse = response.body();
                    if (moreAppsResponse != null) {
                        List<AppAdInfo> appList = moreAppsResponse.data;
                        if (appList != null && !appList.isEmpty()) {
                            // Adds to whatever list the static field holds when the reply arrives;
                            // if fetchMoreApps ran again in the meantime, that is the newer list.
                            AdsManager.moreAppList.addAll(appList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // log Failed
                analytics.logEvent("Load_moreapp_onFailure", new Bundle());
                // The list stays as reset above, empty, because only onResponse adds to it.
                call.cancel();
                cancelCountdown();
            }
        });
    }

    /**
     * Stops the countdown timer
     */
    public static void stopCountdown() {
        // Does nothing when no ticker has been created, leaving countdownRunning as it was;
        // otherwise it removes only pending posts of the current countdownTask.
        if (handler != null && countdownTask != null) {
            countdownRunning = false;
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Same effect as stopCountdown; the more-apps code calls this one, and the ads-key code calls
     * stopCountdown.
     */
    public static void cancelCountdown() {
        if (handler != null && countdownTask != null) {
            countdownRunning = false;
            handler.removeCallbacks(countdownTask);
        }
    }
}
