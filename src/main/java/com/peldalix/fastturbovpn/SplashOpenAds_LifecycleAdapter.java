package com.peldalix.fastturbovpn;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SplashOpenAds_LifecycleAdapter implements GeneratedAdapter {
  public final SplashOpenAds splashAds;

  public SplashOpenAds_LifecycleAdapter(SplashOpenAds receiver) {
    this.splashAds = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // onAny dispatch is ignored. onMoveToForeground runs only for ON_START, and only when no
    // logger is given or logger.approveCall allows it.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        splashAds.onMoveToForeground();
      }
    }
  }
}
