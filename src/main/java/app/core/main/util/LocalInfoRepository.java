/*
 * Lazily creates one instance that keeps the application context and queues work on a static
 * single-thread executor, so posted tasks run one at a time in the order they were posted.
 */
package app.core.main.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread the location fetches and other start-up work run on.
 */
public class LocalInfoRepository {
    public static LocalInfoRepository instance;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Context context;

    public LocalInfoRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot each create an instance; once the instance
     * exists, the context passed in is ignored.
     */
    public static synchronized LocalInfoRepository get(Context context) {
        if (instance == null) {
            instance = new LocalInfoRepository(context);
        }
        return instance;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
