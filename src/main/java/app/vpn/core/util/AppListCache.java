package app.vpn.core.util;

import java.util.ArrayList;
import java.util.List;

import app.model.AppInfo;

/**
 * Keeps the installed-app list between visits to the app list screen.
 */
public class AppListCache {
    public static AppListCache instance;
    public List<AppInfo> apps = new ArrayList<>();

    public static synchronized AppListCache getInstance() {
        if (instance == null) {
            instance = new AppListCache();
        }
        return instance;
    }
}
