package com.peldalix.fastturbovpn;

import c.r.e_2;
import c.r.f_2;
import c.r.j_2;
import c.r.n;

public class SplashOpenAds_LifecycleAdapter implements e_2 {
  public final SplashOpenAds splashAds;

  public SplashOpenAds_LifecycleAdapter(SplashOpenAds receiver) {
    this.splashAds = receiver;
  }

  @Override
  public void a(j_2 owner, f_2.a event, boolean onAny, n logger) {
    boolean hasLogger = logger != null;
    // onAny dispatch is ignored. onMoveToForeground runs only for ON_START, and only when no
    // logger is given or logger.a allows it.
    if (onAny) {
      return;
    }
    if (event == f_2.a.ON_START) {
      if (!hasLogger || logger.a("onMoveToForeground", 1)) {
        splashAds.onMoveToForeground();
      }
    }
  }
}
