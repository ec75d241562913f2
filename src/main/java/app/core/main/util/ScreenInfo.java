package app.core.main.util;

/**
 * The screen height the splash screen measured, and the VPN connection states.
 */
public class ScreenInfo {
    public static int screenHeight;

    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }
}
