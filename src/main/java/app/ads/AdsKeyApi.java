package app.ads;

import j.d0;
import j.g0;

import m.w.m_2;

public interface AdsKeyApi {
    /**
     * The only request this interface declares; the caller builds the body.
     */
    @m_2("get.php")
    m.c_2<g0> fetchAdsKey(@m.w.a d0 body);
}
