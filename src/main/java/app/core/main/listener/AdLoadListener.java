package app.core.main.listener;

import app.core.main.data.AdStore;

/**
 * Told of ad loads while registered with AdEventBus.
 */
public interface AdLoadListener {
    enum AdStatus { LOADED }

    void onAdEvent(AdStatus status, AdStore.AdType type, AdStore.AdSource adSource);
}
