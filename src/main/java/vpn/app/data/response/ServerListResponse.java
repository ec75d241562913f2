package vpn.app.data.response;

import java.util.List;

/**
 * The server list, as the servers.json asset holds it.
 */
public class ServerListResponse {
    public List<Server> data;

    public static class Server {
        // Country code, e.g. "DE", and an optional area within it
        public String code;
        public String area;
        public boolean vip;
        public String host;
        public String key;
        public int[] udpPorts;
        public int[] tcpPorts;
        // Measured delay in ms; 0 when unknown
        public int score;
    }
}
