/*
 * Routes process lifecycle events to AppOpenManager. Calls with onAny set do nothing, and ON_START
 * calls owner.onStart() unless a logger is present and refuses the call. Every other event is
 * ignored.
 */
package com.peldalix.secure;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards ON_START lifecycle events to {@link AppOpenManager#onStart()}.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager owner;

    public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The manager has no any-event method, so the onAny pass has nothing to run.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                owner.onStart();
            }
            return;
        }
    }
}
