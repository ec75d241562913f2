/*
 * Lazily creates one shared runner whose single-thread executor runs tasks one at a time, in the
 * order they are submitted.
 */
package app.vpn.sdk.ads.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad SDK's tasks on one background thread.
 */
public class TaskRunner {
    public static TaskRunner instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void shutdown() {
        executor.shutdown();
        // Cleared so the next getInstance() builds a new runner with a live executor.
        instance = null;
    }
}
