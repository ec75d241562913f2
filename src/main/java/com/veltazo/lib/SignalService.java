/*
 * VpnService that builds the tunnel interface on a background thread. onStartCommand starts one
 * VpnThread if none is running. The thread checks consent again, reads the config from
 * SignalHelper, configures a Builder (fixed address, default route, DNS servers, excluded apps),
 * establishes the interface and gives its descriptor to native connect. When the thread's work
 * ends, it posts close to the main handler. close disconnects the native side and stops the
 * service only for the current instance; isConnected reports whether the thread is alive.
 */
package com.veltazo.lib;

import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import app.model.VpnConfig;

public class SignalService extends VpnService {
  public static String TAG = SignalService.class.getSimpleName();

  /**
   * Set in onCreate and cleared in close.
   */
  public static SignalService _instance;
  public Handler _handler;
  public VpnThread _thread;

  public class VpnThread extends Thread {

    private VpnThread() {
    }

    private void loop() {
      Intent prepare = VpnService.prepare(SignalService.this);
      // If consent was revoked after startVpn, no tunnel is built; run still posts close
      // afterwards.
      if (prepare != null) {
        return;
      }

      VpnConfig config = SignalHelper.getInstance().getVpnConfig();
      if (config == null) {
        return;
      }

      Builder builder = new Builder();
      builder.setConfigureIntent(config.configIntent);
      builder.setMtu(config.mtu);
      builder.setSession(config.sessionName);

      builder.addAddress("172.16.0.1", 24);
      builder.addRoute("0.0.0.0", 0);

      if (config.dnsServers != null) {
        for (String dns : config.dnsServers) {
          builder.addDnsServer(dns);
        }
      }

      if (config.blackList != null) {
        // addDisallowedApplication exists from API 21. The per-name try means a package that is
        // not installed skips only that name.
        if (Build.VERSION.SDK_INT >= 21) {
          for (String name : config.blackList) {
            try {
              builder.addDisallowedApplication(name);
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        }
      }

      try {
        ParcelFileDescriptor fd = builder.establish();
        // detachFd hands ownership of the descriptor to native code, so the fd.close below does
        // not close the tunnel.
        SignalHelper.getInstance().connect(fd.detachFd(), config.host, config.udpPorts, config.tcpPorts,
              config.userId, config.userToken, config.key, config.supportBt, config.algo);

        fd.close();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    @Override
    public void run() {
      loop();

      // Posted to the handler created in onCreate on the main thread, so _thread is cleared and
      // close runs there.
      _handler.post(new Runnable() {
        @Override
        public void run() {
          _thread = null;
          SignalService.this.close();
        }
      });
    }
  }

  public static SignalService getInstance() {
    return _instance;
  }

  public static boolean isConnected() {
    // True only while the thread is running loop.
    if (_instance != null && _instance._thread != null &&_instance._thread.isAlive()) {
      return true;
    }
    return false;
  }

  public void close() {
    // Guarded by _instance, so onRevoke followed by onDestroy disconnects only once, and an old
    // instance's late cleanup leaves a newer instance's tunnel alone.
    if (_instance != this) {
      return;
    }

    SignalHelper.getInstance().disconnect();

    _instance = null;
    stopSelf();
  }

  @Override
  public void onCreate() {
    _instance = this;

    // Created in onCreate, so it is bound to the main looper.
    _handler = new Handler();
    _thread = null;

    super.onCreate();
  }

  @Override
  public void onDestroy() {
    close();
    super.onDestroy();
  }

  @Override
  public void onRevoke() {
    close();
    super.onRevoke();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A start command that arrives while a thread exists does nothing more.
    if (_thread == null) {
      _thread = new VpnThread();
      _thread.start();
    }

    return super.onStartCommand(intent, flags, startId);
  }
}
