/*
 * Keeps one lazily created shared monitor; stop() drops it, so the next getInstance() returns a
 * new object.
 */
package app.vpn.sdk.common;

/**
 * The app-wide connectivity monitor; stop() ends it.
 */
public class ConnectivityMonitor {
    public static ConnectivityMonitor instance;

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    public void stop() {
        instance = null;
    }
}
