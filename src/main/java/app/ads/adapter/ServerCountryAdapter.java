/*
 * Concrete subclass of the country adapter; adds nothing beyond its constructor.
 */
package app.ads.adapter;

import android.content.Context;

public class ServerCountryAdapter extends CountryListAdapter {
    public ServerCountryAdapter(Context context) {
        super(context);
    }
}
