/*
 * Stand-in for Google Mobile Ads (not served from Maven Central): only the members this app
 * calls. Loads answer on the main looper: loaded for a non-empty ad unit id, failed for an
 * empty one.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers on the main looper with the result of the load: null for loaded. */
    public static void answer(final String adUnitId, final Loaded loaded) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loaded.failed(new LoadAdError(3, "No ad unit id"));
                } else {
                    loaded.loaded();
                }
            }
        });
    }

    public interface Loaded {
        void loaded();

        void failed(LoadAdError error);
    }
}
