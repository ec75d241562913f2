/*
 * Stand-in for the push service the app starts under the name d.f.l3 (not served): only the
 * members this app calls. It keeps the log levels, the context and the app id it is given.
 */
package d.f;

import android.content.Context;

public class l3 {
    public enum u { VERBOSE, NONE }

    public static u logLevel = u.NONE;
    public static u visualLevel = u.NONE;
    public static Context context;
    public static String appId;

    /** Log level, then the level of alerts shown on screen. */
    public static void R(u logLevel, u visualLevel) {
        l3.logLevel = logLevel;
        l3.visualLevel = visualLevel;
    }

    /** Starts the service with the application context. */
    public static void A(Context context) {
        l3.context = context.getApplicationContext();
    }

    /** The push service's app id. */
    public static void P(String appId) {
        l3.appId = appId;
    }
}
