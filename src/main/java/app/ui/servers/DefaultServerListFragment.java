/*
 * Server list screen whose adapter is a ServerCountryAdapter bound to the hosting ServerActivity.
 */
package app.ui.servers;

import app.ads.adapter.CountryListAdapter;
import app.ads.adapter.ServerCountryAdapter;

public class DefaultServerListFragment extends ServerListFragment {

    @Override
    public CountryListAdapter createAdapter() {
        return new ServerCountryAdapter(serverActivity);
    }
}
