package app.remote.config.core;

import org.json.JSONObject;

/**
 * The app-wide remote config; getConfig() is null until one has been set.
 */
public class RemoteConfig {
    public static RemoteConfig instance;
    public JSONObject config;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public JSONObject getConfig() {
        return config;
    }
}
