package app.vpn.sdk.ads.task;

import android.content.Context;

import app.remote.config.core.RemoteConfig;

/**
 * Queued at a session's start: makes sure the remote config holder exists for the ad checks.
 */
public class AdLoadTask implements Runnable {
    public final Context context;

    public AdLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        RemoteConfig.getInstance();
    }
}
