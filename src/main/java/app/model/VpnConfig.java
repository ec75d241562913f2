/*
 * Carries what a VPN session is set up from: user id and token, server host and key, DNS servers,
 * UDP and TCP port lists, MTU, an algorithm number, a supportBt flag, a session name, a
 * PendingIntent and a blacklist of strings.
 */
package app.model;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VpnConfig {

    public long userId;
    public long userToken;
    public List<String> blackList = new ArrayList<>();
    public String host;
    public String key;

    public List<String> dnsServers = new ArrayList<>();
    public int[] udpPorts;
    public int[] tcpPorts;
    public int mtu;
    public int algo;
    public boolean supportBt;
    public String sessionName;
    public PendingIntent configIntent;

    public VpnConfig() {
    }

    @Override
    public String toString() {
        // Arrays.toString prints the port arrays' contents, or null when unset, since they start
        // out null while the two lists start empty.
        return "VpnConfig{" +
                "userId=" + userId +
                ", userToken=" + userToken +
                ", host='" + host + '\'' +

                ", key='" + key + '\'' +
                ", udpPorts=" + Arrays.toString(udpPorts) +
                ", tcoPorts=" + Arrays.toString(tcpPorts) +
                ", mtu=" + mtu +
                ", algo=" + algo +
                ", supportBt=" + supportBt +
                ", sessionName='" + sessionName + '\'' +
                ", configIntent=" + configIntent +
                ", blackList=" + blackList +
                ", dnsServers=" + dnsServers +
                '}';
    }
}
