package app.net;

import m.w.e_2;
import m.w.m_2;

/**
 * A single call posts the account_name field to index.php. Its parameter is named year.
 */
public interface ApiService {

    @e_2
    @m_2("index.php")
    m.c_2<ApiResponse> getAccount(@m.w.c_2("account_name") String year);
}
