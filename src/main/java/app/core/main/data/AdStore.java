package app.core.main.data;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The app-wide ad store, created once by the first screen that needs it.
 */
public class AdStore {
    public static AdStore instance;
    public static final Companion Companion = new Companion();

    public final Context context;

    public enum AdType { LOCALAD }

    public enum AdSource { GOOGLE }

    /** The lock under which the instance is created. */
    public static final class Companion {
    }

    public AdStore(Context context, DefaultConstructorMarker marker) {
        this.context = context.getApplicationContext();
    }
}
