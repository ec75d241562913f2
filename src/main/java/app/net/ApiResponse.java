package app.net;

import java.util.List;

/**
 * Filled from the "DATA" key. It stays null when that key is absent.
 */
public class ApiResponse {
    @d.d.e.u.b_2("DATA")
    public List<AppAdInfo> data = null;
}
