package app.core.main.data;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The app-wide source of the device's IP location; LocalInfoFetchTask does each fetch.
 */
public class LocalInfoManager {
    public static LocalInfoManager instance;
    public static final Companion Companion = new Companion();

    public final Context context;

    /** The lock under which the instance is created. */
    public static final class Companion {
    }

    public LocalInfoManager(Context context, DefaultConstructorMarker marker) {
        this.context = context.getApplicationContext();
    }
}
