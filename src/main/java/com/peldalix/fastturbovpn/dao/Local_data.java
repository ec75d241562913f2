package com.peldalix.fastturbovpn.dao;

/**
 * Where the device's address is, as the IP location service answers it; the field names are its
 * JSON keys. Numbers such as the latitude are read as text.
 */
public class Local_data {
    public String ip;
    public String country_code;
    public String city;
    public String country;
    public String region;
    public String latitude;
    public String longitude;

    /** The location of the main (device) connection, which this object holds. */
    public Local_data getLocalInfoFromMain() {
        return this;
    }

    public String getIp() {
        return ip;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
