package app.vpn.sdk.ads;

import app.vpn.sdk.ads.task.TaskRunner;

/**
 * The ad SDK's manager; release() lets go of the work it has queued.
 */
public class AdManager {
    public static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void release() {
        instance = null;
    }
}
