/*
 * Holds app-wide settings as public static fields that are read and written directly, with no
 * accessors or locking. The first group is service endpoints, the second is the remote config
 * values, and the third is the flags, indexes and loaded native ad that screens pass between each
 * other.
 */
package app.core.main;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The remote ad config that AdsManager.parseRemoteConfig writes, the ad state the screens share,
 * and the service addresses. String settings start empty, never null.
 */
public class AppConfig {
    // Service addresses; a run can point them at another host
    public static String adsKeyBaseUrl = "http://203.0.113.10/firebase/api/";
    /**
     * Read by LocalInfoFetchTask for each location fetch.
     */
    public static String ipLocationUrl = "https://ipwho.is/";

    // Remote config
    public static String googleAppOpenId = "";
    /**
     * Every remote value is kept as a String, so a reader has to parse or compare any number or
     * switch among them as text.
     */
    public static String splashAppOpenId = "";
    public static String splashAppOpenExtraId = "";
    public static String googleInterstitialId = "";
    public static String googleBannerId = "";
    public static String googleNativeBannerId = "";
    public static String onlineSplashAppOpen = "";
    public static String splashAppOpenShow = "";
    public static String splashInterShow = "";
    public static String updateNow = "";
    public static String playStoreLink = "";
    public static String googleHomeBannerId = "";
    public static String googleLanguageNativeId = "";
    public static String googleLanguageNativeExtraId = "";
    public static String maxAdContentRating = "";
    public static String showMoreApp = "";
    public static String showMoreAppNative = "";
    public static String showMoreAppNativeBanner = "";
    public static String showMoreAppBanner = "";
    public static String onlyShowMoreAppNative = "";
    public static String onlyShowMoreAppNativeBanner = "";
    public static String onlyShowMoreAppBanner = "";
    public static String moreAppUrl = "";
    public static String moreAppAccountName = "";
    public static String showMoreAppInter = "";
    public static String startScreenNativeBannerShow = "";
    public static String interGoogleShow = "";
    public static String selectCountryNativeBannerShow = "";
    public static String disconnectedScreenBannerShow = "";
    public static String connectedScreenBannerShow = "";
    public static String splashCloseTimer = "";

    // Ad state shared by the screens
    public static boolean skipInterstitial;
    public static boolean skipInterstitialLoad;
    public static boolean showInterstitialOnResume;
    public static boolean exitRequested;
    public static boolean connectFlag;
    public static boolean adSkipped;
    public static boolean interstitialRequested;
    public static int nextAppIndex;
    public static int moreAppIndex;
    /**
     * NativeAdLoadedListener stores each newly loaded native ad here and sets nativeAdLoaded to
     * true along with it.
     */
    public static NativeAd nativeAd;
    public static boolean nativeAdLoaded;
    public static boolean nativeAdRequested;
    public static boolean nativeAdLoading;
    public static boolean nativeBackupTried;
    /**
     * Starts empty, the same as the remote config strings.
     */
    public static String nativeAdBackupId = "";
}
