/*
 * Subclasses supply doInBackground. execute calls onStart on the calling thread, runs the work on
 * a shared cached pool, then posts onSuccess or onError to the main looper and clears running
 * there.
 */
package app.vpn.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and reports to the callback on the main thread.
 */
public abstract class BackgroundTask {
    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface Callback {
        void onStart();

        void onSuccess(Object result);

        void onError();
    }

    /**
     * Must be set before execute, because every callback method is called through it without a
     * check.
     */
    public Callback callback;
    public volatile boolean running;

    public abstract Object doInBackground();

    public void execute() {
        // running stays true from execute until the result has reached the main thread.
        running = true;
        callback.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                boolean failed = false;
                try {
                    result = doInBackground();
                } catch (Throwable e) {
                    failed = true;
                }
                // Copied into final locals so the main-thread Runnable can read them.
                final Object done = result;
                final boolean error = failed;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (error) {
                            callback.onError();
                        } else {
                            callback.onSuccess(done);
                        }
                    }
                });
            }
        });
    }
}
