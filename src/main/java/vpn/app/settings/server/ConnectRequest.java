package vpn.app.settings.server;

import vpn.app.data.response.ServerListResponse;

/**
 * The server to connect to and the country row it was chosen from.
 */
public class ConnectRequest {
    public ServerListResponse.Server server;
    public CountryInfo country;
}
