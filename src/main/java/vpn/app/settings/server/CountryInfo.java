package vpn.app.settings.server;

/**
 * One row of the server list: a country (and area) with its best delay.
 */
public class CountryInfo {
    public String code;
    public String area;
    public boolean vip;
    public int score;
    public long timestamp;
}
