package app.vpn.sdk.ads;

/**
 * The ad SDK's manager; release() lets go of it.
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
