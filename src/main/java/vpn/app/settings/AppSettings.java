/*
 * Holds one app-wide settings object, made by init() from the application context and reached
 * through the static instance; load() fills currentCfg from the bundled servers.json via Gson.
 * Screens store the chosen ConnectRequest and selection state here. The nested Session, AdConfig
 * and Schedule types carry the active-server flag and the ad schedule's delay and key.
 * isConnecting() asks SignalHelper rather than keeping its own state.
 */
package vpn.app.settings;

import android.content.Context;

import com.google.gson.Gson;
import com.veltazo.lib.SignalHelper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import vpn.app.data.response.ServerListResponse;
import vpn.app.settings.server.ConnectRequest;

/**
 * The VPN settings: the server list shipped in the app's assets and the current selection.
 */
public class AppSettings {
    public static AppSettings instance;
    public static int retryLimit = 3;

    public Context context;
    public ServerListResponse currentCfg;
    public ConnectRequest connectRequest;
    // Nonzero once a server has been chosen
    public int selectionState;
    // 0: the fastest server, 1: a row of the list
    public int defaultType;
    public Session session = new Session();
    public boolean routeFromAD;
    public boolean illegalUser;
    public boolean adEnabled = true;
    public int retryCount;
    public AdConfig adConfig;

    public static class Session {
        public SessionServer server = new SessionServer();
    }

    public static class SessionServer {
        public boolean active;
    }

    public static class AdConfig {
        public Schedule schedule;
    }

    public static class Schedule {
        public long delay;
        public String key;

        public long getDelay() {
            return delay;
        }

        public String getKey() {
            return key;
        }
    }

    public AppSettings(Context context) {
        // The application context is kept so the shared object never holds an activity past its
        // life.
        this.context = context.getApplicationContext();
    }

    public static AppSettings init(Context context) {
        // Each call replaces the previous instance; callers still holding the old one keep its
        // separate state.
        instance = new AppSettings(context);
        return instance;
    }

    /** Reads the server list from assets/servers.json; an unreadable file leaves it as it was. */
    public AppSettings load() {
        try (Reader reader = new InputStreamReader(context.getAssets().open("servers.json"), StandardCharsets.UTF_8)) {
            currentCfg = new Gson().fromJson(reader, ServerListResponse.class);
        } catch (Exception e) {
            // On failure currentCfg keeps its earlier value, which stays null if no load has yet
            // succeeded.
            e.printStackTrace();
        }
        return this;
    }

    public boolean isRouteFromAD() {
        return routeFromAD;
    }

    public boolean isIllegalUser() {
        return illegalUser;
    }

    public boolean isConnecting() {
        return SignalHelper.getInstance().isConnecting();
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }
}
