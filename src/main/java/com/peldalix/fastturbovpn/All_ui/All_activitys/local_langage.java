/*
 * Shows the device's IP address, country flag, city, region and coordinates, with an embedded map
 * centred on those coordinates. onCreate creates the AdStore and LocalInfoManager singletons if
 * they are missing, binds the views, adds a JavaScript-enabled WebView to the map container, wires
 * listeners and calls loadLocationInfo. loadLocationInfo submits a LocalInfoFetchTask to
 * LocalInfoRepository's executor, and the listener it passes fills the views. Flags come from a
 * URL or a bundled asset and are drawn by Glide with a rounded transform. onDestroy unregisters
 * the ad listener and drops the first cached native ad under the stored ad_id key.
 */
package com.peldalix.fastturbovpn.All_ui.All_activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mmkv.MMKV;
import com.peldalix.fastturbovpn.R;
import com.peldalix.fastturbovpn.dao.Local_data;
import com.peldalix.secure.AppOpenManager;
import com.peldalix.secure.app.base.BaseActivity;

import app.core.main.NativeAdCache;
import app.core.main.data.AdStore;
import app.core.main.data.LocalInfoFetchTask;
import app.core.main.data.LocalInfoManager;
import app.core.main.events.AdEventBus;
import app.core.main.listener.AdLoadListener;
import app.core.main.listener.LocalInfoListener;
import app.core.main.util.LocalInfoRepository;
import app.ui.listeners.LocalsRefreshClickListener;
import app.ui.listeners.LocalsBackClickListener;
import app.ui.listeners.LocalsCanShowAdTouchListener;
import app.ui.listeners.LocalsClearStateClickListener;
import app.ui.listeners.LocalsIsReadyTouchListener;
import app.ui.listeners.LocalsResetStateClickListener;
import app.core.main.ui.transform.RoundedFlagTransform;
import app.ads2.InterstitialManager;
import app.core.ads.home.AppState;


import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class local_langage extends BaseActivity {
    /**
     * Format string with one %s, filled as "latitude,longitude"; for example 48.85 and 2.35 give
     * center=48.85,2.35 at zoom 12.
     */
    public String mapUrlTemplate = "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12";

    public ImageView flagImage;
    public ImageView refreshButton;
    public LinearLayout backLayout;
    public TextView ipText;
    public TextView cityText;
    public TextView countryText;
    public TextView regionText;
    public TextView latitudeText;
    public TextView longitudeText;
    public WebView mapView;
    /**
     * Assigned in onCreate from LocalInfoManager.instance; loadLocationInfo needs it set first.
     */
    public LocalInfoManager cacheManager;

    public FrameLayout interstitialFrame;
    /**
     * Registered with AdEventBus in onCreate and unregistered in onDestroy, so its lifetime
     * matches the activity's.
     */
    public AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onAdEvent(AdLoadListener.AdStatus status, AdStore.AdType type, AdStore.AdSource adSource) {
            if (status == AdLoadListener.AdStatus.LOADED) {
                if (type != AdStore.AdType.LOCALAD) {
                    return;
                }
                return;
            }
            return;
        }
    };

    /**
     * Re-runs the whole fetch; a flag is reloaded only when the country code differs from the
     * image view's tag.
     */
    public  void refreshLocation(View view) {
        loadLocationInfo();
    }

    public void finishScreen(View view) {
        finish();
    }

    private void loadLocationInfo() {
        LocalInfoManager localCache = this.cacheManager;
        // A null IP or country code hides its view with INVISIBLE, which keeps its layout space.
        // The remaining text fields are set as received, null included.
        LocalInfoListener listener = new LocalInfoListener() {
            @Override
            public void onLocalInfo(Local_data localData) {
                if (localData.getLocalInfoFromMain().getIp() != null) {
                    ipText.setText(localData.getLocalInfoFromMain().getIp());
                    ipText.setVisibility(View.VISIBLE);
                } else {
                    ipText.setVisibility(View.INVISIBLE);
                }
                if (localData.getLocalInfoFromMain().getCountry_code() != null) {
                    local_langage activity = local_langage.this;
                    ImageView view = activity.flagImage;
                    String flag = localData.getLocalInfoFromMain().getCountry_code().toLowerCase();
                    loadFlagImage(activity, view, flag);
                    flagImage.setVisibility(View.VISIBLE);
                } else {
                    flagImage.setVisibility(View.INVISIBLE);
                }
                cityText.setText(localData.getLocalInfoFromMain().getCity());
                countryText.setText(localData.getLocalInfoFromMain().getCountry());
                regionText.setText(localData.getLocalInfoFromMain().getRegion());
                latitudeText.setText(localData.getLocalInfoFromMain().getLatitude());
                longitudeText.setText(localData.getLocalInfoFromMain().getLongitude());
                if (local_langage.this.mapView != null) {
                    local_langage.this.mapView.loadUrl(String.format(local_langage.this.mapUrlTemplate, localData.getLocalInfoFromMain().getLatitude() + "," + localData.getLocalInfoFromMain().getLongitude()));
                }
            }
        };
        // throw null raises a NullPointerException, so calling this before onCreate assigns
        // cacheManager fails at once.
        if (localCache == null) {
            throw null;
        }
        Context context = localCache.context;
        // The repository is created on first use from the manager's context, and this check is not
        // synchronized.
        if (LocalInfoRepository.instance == null) {
            LocalInfoRepository.instance = new LocalInfoRepository(context);
        }
        LocalInfoRepository localInfoRepository = LocalInfoRepository.instance;
        LocalInfoFetchTask fetchTask = new LocalInfoFetchTask(localCache, listener);
        if (localInfoRepository != null) {
            // The fetch runs on LocalInfoRepository's static executor, not on the calling thread.
            LocalInfoRepository.executor.execute(fetchTask);
        } else {
            throw null;
        }
    }

    public static void loadFlagImage(local_langage activity, ImageView imageView, String flag) {
        // Does nothing when flag is null or already equals the view's tag, so repeated refreshes
        // for the same country skip reloading. The tag is set before loading starts.
        if (!(flag == null || (imageView.getTag() != null && ((String)imageView.getTag()).equals(flag)))) {
            imageView.setTag(flag);
            Object source;
            // Any value containing "http" is passed to Glide as a URL; anything else is read from
            // the assets folder.
            if (flag.contains("http")) {
                source = flag;
            } else {
                String flagName = flag.toLowerCase();
                Bitmap bitmap = null;
                // try-with-resources closes the stream. A missing asset throws IOException and
                // leaves bitmap null, so Glide is not called and the view keeps its previous image
                // while the tag already holds the new flag.
                try (InputStream flagStream = activity.getAssets().open("flags/" + flagName + "@3x.png")) {
                    bitmap = BitmapFactory.decodeStream(flagStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                source = bitmap;
            }
            if (source != null) {
                // Glide shows ic_logo_app if the load fails.
                Glide.with(activity).load(source).error(R.drawable.ic_logo_app).transform( new RoundedFlagTransform(activity, 8, 0, 1, activity.getResources().getColor(R.color.gnt_gray), 15)).into(imageView);
            }
        }
    }

    public static void resetState() {
    }

    public static boolean isReady() {
        return true;
    }

    public static boolean canShowAd() {
        return true;
    }

    public static void clearState() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_acts);
        AdEventBus.register(this.adListener);
        AdStore.Companion lock = AdStore.Companion;
        // Double-checked creation: the second null test inside the lock on the companion object
        // keeps two threads from both constructing an AdStore.
        if (AdStore.instance == null) {
            synchronized(lock) {
                if (AdStore.instance == null) {
                    AdStore.instance = new AdStore(this, null);
                }

            }
        }

        LocalInfoManager.Companion managerLock = LocalInfoManager.Companion;
        LocalInfoManager locationCache = LocalInfoManager.instance;
        // Same pattern for LocalInfoManager; the local variable holds the result whether it was
        // created here or found already set.
        if (locationCache == null) {
            synchronized(managerLock) {
                locationCache = LocalInfoManager.instance;
                if (locationCache == null) {
                    locationCache = new LocalInfoManager(this, null);
                    LocalInfoManager.instance = locationCache;
                }

            }
        }

        this.cacheManager = locationCache;
        this.interstitialFrame = (FrameLayout)findViewById(R.id.frame_inter);
        this.backLayout = (LinearLayout)findViewById(R.id.ll_back);
        this.refreshButton = (ImageView)findViewById(R.id.refresh_act);
        this.ipText = (TextView)findViewById(R.id.ip_address);
        this.flagImage = (ImageView)findViewById(R.id.flag_image);
        this.cityText = (TextView)findViewById(R.id.city_txt);
        this.countryText = (TextView)findViewById(R.id.tv_country);
        this.regionText = (TextView)findViewById(R.id.tv_region);
        this.latitudeText = (TextView)findViewById(R.id.tv_latitude);
        this.longitudeText = (TextView)findViewById(R.id.tv_longitude);
        LinearLayout mapLinearLayout = (LinearLayout)findViewById(R.id.map_lin);
        // The WebView is created in code, sized MATCH_PARENT, and has JavaScript enabled for the
        // map page loaded by the listener.
        this.mapView = new WebView(this);
        this.mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mapView.getSettings().setJavaScriptEnabled(true);
        mapLinearLayout.addView(this.mapView);
        // The map container and WebView use shared singleton click and touch listeners.
        mapLinearLayout.setOnClickListener(LocalsClearStateClickListener.INSTANCE);
        mapLinearLayout.setOnTouchListener(LocalsCanShowAdTouchListener.INSTANCE);
        this.mapView.setOnClickListener(LocalsResetStateClickListener.INSTANCE);
        this.mapView.setOnTouchListener(LocalsIsReadyTouchListener.INSTANCE);
        this.refreshButton.setOnClickListener(new LocalsRefreshClickListener(this));
        this.backLayout.setOnClickListener(new LocalsBackClickListener(this));
        this.loadLocationInfo();
        MMKV settings = MMKV.mmkvWithID("vpn_settings");
        settings.decodeBool("ad_can_show",true);
        // Set true while this screen is open; onBackPressed sets it false when leaving.
        AppState.paused = true;
        FirebaseAnalytics.getInstance(this).logEvent("vpn_locationact",new Bundle());
        // Called with true when the screen opens; onBackPressed calls it with false on exit.
        InterstitialManager.showInterstitial(this,interstitialFrame,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdEventBus.unregister(this.adListener);
        // Removes one native ad from the list stored under the key read from ad_config_local. For
        // example, a list of 2 keeps 1, and a list of 1 also removes its key from the map.
        HashMap<String, ArrayList<UnifiedNativeAd>> activeCache = NativeAdCache.adsByKey;
        MMKV locationConfig = MMKV.mmkvWithID("ad_config_local");
        String key = locationConfig.decodeString("ad_id");

        ArrayList<UnifiedNativeAd> adList = activeCache.get(key);
        if(adList!=null) {
            if (activeCache.size() != 0 && adList.size() != 0) {
                adList.remove(0);
                if (adList.isEmpty()) {
                    activeCache.remove(key);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same check as MainActivity: an attached native interstitial is removed first, and the
        // screen stays open for that press.
        if (InterstitialManager.nativeAdView!=null && interstitialFrame.indexOfChild(InterstitialManager.nativeAdView) != -1) {
            interstitialFrame.removeAllViews();
            AppOpenManager.showingAd = false;
        }else{
            super.onBackPressed();
            AppState.paused = false;
            InterstitialManager.showInterstitial(this,interstitialFrame,false);
        }
    }
}
