package app.model;

/**
 * Order: two non-negative delays sort ascending, e.g. 30 before 80. A negative delay, including
 * the initial -1, sorts ahead of measured ones, and two negative delays are equal.
 */
public class PingResult implements Comparable<PingResult> {
    public String ip;
    public String key;
    public int pingDelay = -1;

    public PingResult(String ip, String key) {
        this.ip = ip;
        this.key = key;
    }

    @Override
    public int compareTo(PingResult o) {
        if (pingDelay >= 0) {
            if (o.pingDelay >= 0) {
                if (pingDelay < o.pingDelay) return -1;
                else if (pingDelay == o.pingDelay) return 0;
            }
            return 1;
        }
        return o.pingDelay < 0 ? 0 : -1;
    }

    @Override
    public String toString() {
        return "Ping{" +
                "ip='" + ip + '\'' +
                ", key='" + key + '\'' +
                ", pingDelay=" + pingDelay +
                '}';
    }
}
