/*
 * Singleton Java side of the native library "channel", whose native methods connect, disconnect,
 * return stats, ping servers and set protocol and port options. startVpn stores the config, then
 * either returns the consent intent from VpnService.prepare or starts SignalService, or a given
 * class, which reads the config back through getVpnConfig. testPing packs a server list into
 * parallel arrays for native sendPing and copies the measured delays back. protectFd passes a
 * socket to the running service's protect call so its traffic bypasses the tunnel.
 */
package com.veltazo.lib;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import app.model.PingResult;
import app.model.VpnConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalHelper {
  public static String TAG = SignalHelper.class.getSimpleName();
  public static SignalHelper _instance;

  public native void connect(int sock, String host, int[] udpPorts, int[] tcpPorts, long serverUserId, long serverToken,
                             String serverCipher, boolean isUseBt, int uiTest);

  public native void disconnect();

  public native long[] getStat();

  private native void sendPing(int timeout, String[] strArrayIp, String[] strArrayKey, int[] intArrayPort,
                               int[] intArrayTime);

  public native void setProto(boolean useTcp, boolean useUdp);

  public native void setRandomPort(int maxTries, int maxTriesForTcp, int firstPort, int lastPort);

  public VpnConfig _vpnConfig = null;

  static {
    // Loaded when the class initializes, before any native method can be called; if the library is
    // missing, class init fails with UnsatisfiedLinkError.
    System.loadLibrary("channel");
  }

  public static SignalHelper getInstance() {
    // Locking on the class makes concurrent first calls create only one instance.
    synchronized (SignalHelper.class) {
      if (_instance == null) {
        _instance = new SignalHelper();
      }
    }

    return _instance;
  }

  public native boolean isConnecting();

  public Map<Integer, Integer> checkPort(String IP, int beginPort, int endPort) {
    return new HashMap<>();
  }

  private void protectFd(int sock) {
    // Does nothing when no SignalService is running.
    if (SignalService.getInstance() != null) {
      SignalService.getInstance().protect(sock);
    }
  }

  public Intent startVpn(Context context, VpnConfig vpnConfig) {
    // Stored before the consent check, so the service thread can read it once it starts.
    _vpnConfig = vpnConfig;
    // A non-null intent means the user must grant VPN consent; the caller launches it and calls
    // startVpn again. null means the service was started.
    Intent i = VpnService.prepare(context);
    if (i != null) {
      return i;
    }
    Intent service = new Intent(context, SignalService.class);
    context.startService(service);
    return null;
  }

  /**
   * Same flow as above, but starts cl in place of SignalService.
   */
  public Intent startVpn(Context context, VpnConfig vpnConfig, Class cl) {
    _vpnConfig = vpnConfig;
    Intent i = VpnService.prepare(context);
    if (i != null) {
      return i;
    }
    Intent service = new Intent(context, cl);
    context.startService(service);
    return null;
  }

  public void stopVpn() {
    disconnect();
  }

  public VpnConfig getVpnConfig() {
    return _vpnConfig;
  }

  public void testPing(List<PingResult> list, int[] ports, int timeout) {
    // A null or empty list or port array returns without calling native code.
    if (list == null || list.size() == 0 || ports == null || ports.length == 0) {
      return;
    }

    int size = list.size();
    String[] strArrayIp = new String[size];
    String[] strArrayKey = new String[list.size()];
    // Filled by sendPing, one delay per server, in list order.
    int[] intArrayTime = new int[list.size()];

    int i = 0;
    for (i = 0; i < size; i++) {
      strArrayIp[i] = list.get(i).ip;
      strArrayKey[i] = list.get(i).key;
    }
    sendPing(timeout, strArrayIp, strArrayKey, ports, intArrayTime);

    // For example, a list of 3 servers gets intArrayTime[0..2] copied into the pingDelay of each
    // entry.
    for (i = 0; i < intArrayTime.length; i++) {
      list.get(i).pingDelay = intArrayTime[i];
    }
  }
}
