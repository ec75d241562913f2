/*
 * Makes one blocking HTTP GET for the device's location, parses the JSON body into Local_data with
 * Gson and posts the result to the main looper. execute blocks the thread it runs on, so the task
 * belongs on a worker thread such as LocalInfoRepository's executor.
 */
package app.core.main.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.peldalix.fastturbovpn.dao.Local_data;

import app.core.main.AppConfig;
import app.core.main.listener.LocalInfoListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the device's IP location from AppConfig.ipLocationUrl and hands it to the listener on
 * the main thread. A failed fetch is only printed, and the listener is not called.
 */
public class LocalInfoFetchTask implements Runnable {
    /**
     * One client shared by every task, so its connection pool and threads are reused between
     * fetches.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public final LocalInfoManager manager;
    public final LocalInfoListener listener;

    public LocalInfoFetchTask(LocalInfoManager manager, LocalInfoListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        Request request = new Request.Builder().url(AppConfig.ipLocationUrl).build();
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = client.newCall(request).execute()) {
            // A non-success reply or a missing body ends the task without calling the listener.
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            final Local_data data = new Gson().fromJson(response.body().string(), Local_data.class);
            // Gson returns null for an empty body, which also ends the task without a callback.
            if (data == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocalInfo(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
