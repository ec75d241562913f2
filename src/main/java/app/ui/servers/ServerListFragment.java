/*
 * Lists server countries under a header row and connects through the hosting ServerActivity when
 * the header or a country is tapped. onCreate stores the activity and AppSettings.instance, which
 * onViewCreated then uses to build the adapter via createAdapter, fill it from the current config
 * and maybe start a native ad load. showServers and updateViewState share serverAdapter, creating
 * it on demand, and switch between the list and the illegal-user layout, whose refresh button asks
 * the activity to reload servers.
 */
package app.ui.servers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldalix.fastturbovpn.R;
import com.peldalix.secure.activity.ServerActivity;

import app.ads.adapter.CountryListAdapter;
import app.ads.adapter.ServerCountryAdapter;
import app.core.ads.home.AppState;
import app.core.main.AppConfig;
import vpn.app.data.response.ServerListResponse;
import vpn.app.settings.AppSettings;
import vpn.app.settings.server.ConnectRequest;
import vpn.app.settings.server.CountryInfo;
import vpn.app.ui.AdClientProvider;

public abstract class ServerListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public ServerActivity serverActivity;
    public ListView serverList;
    public View headerView;
    public AppSettings appSettings;
    public RelativeLayout headerLayout;
    public FrameLayout illegalUserLayout;
    public CountryListAdapter serverAdapter;

    public LinearLayout exitAdText;

    public RelativeLayout addLayout;

    public FrameLayout adFrame, nativeAdLayout;

    /**
     * Used by onViewCreated and, when still null, by showServers and updateViewState;
     * onViewCreated and showServers cast the result to ServerCountryAdapter, so a subclass must
     * return one.
     */
    public abstract CountryListAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the host is a ServerActivity.
        serverActivity = (ServerActivity) getActivity();
        appSettings = AppSettings.instance;
        FirebaseAnalytics.getInstance(serverActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() == null) {
            // Without an activity the base Fragment's view is returned instead of inflating the
            // layout.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(R.layout.fragment_server_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerView = View.inflate(serverActivity, R.layout.view_services_list_header, null);
        serverList = view.findViewById(R.id.server_list);
        illegalUserLayout = view.findViewById(R.id.illegal_user_layout);

        serverAdapter = createAdapter();
        // Fills the adapter from the current config before it is attached; showServers ends in
        // updateViewState, which needs serverList and illegalUserLayout, so both are looked up
        // first.
        showServers(appSettings.currentCfg);
        // The header is not selectable, so header taps arrive through headerLayout's listener
        // instead of onItemClick.
        serverList.addHeaderView(headerView, null, false);
        serverList.setAdapter(serverAdapter);
        serverList.setOnItemClickListener(this);

        headerLayout = headerView.findViewById(R.id.header_layout);

        if(appSettings.isRouteFromAD() && appSettings.defaultType == 1 && !appSettings.session.server.active)
        {
            ServerListResponse currentCfg = appSettings.currentCfg;
        }

        headerLayout.setOnClickListener(this);

        CountryListAdapter adapter = this.serverAdapter;
        final CountryListAdapter.CountrySelectionListener selectionListener = new CountryListAdapter.CountrySelectionListener() {
        };
        ((ServerCountryAdapter) adapter).selectionListener = selectionListener;

        updateViewState();

        View btnReload = illegalUserLayout.findViewById(R.id.btn_refresh);
        btnReload.setOnClickListener(this);


        addLayout = view.findViewById(R.id.add_lay);
        adFrame = view.findViewById(R.id.frame);
        nativeAdLayout = view.findViewById(R.id.native_ad_layout);
        exitAdText = view.findViewById(R.id.exit_ad_txt);

        // The native ad loads only when the config string is exactly yes; otherwise the ad
        // container is hidden.
        if (AppConfig.selectCountryNativeBannerShow.equals("yes")) {
            ServerActivity activity = serverActivity;
            FrameLayout frameLayout = adFrame;
            String Ad_id = AppConfig.googleNativeBannerId;

            AdLoader adLoader = new AdLoader.Builder(activity, Ad_id).forNativeAd(new NativeAdLoadedListener(
                    this, activity, frameLayout)).
                    withAdListener(new AdLoadListener(this)).
                    build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            addLayout.setVisibility(View.GONE);

        }
    }

    public final void updateViewState() {
        // Does nothing until the fragment is added to an activity.
        if (!this.isAdded()) {
            return;
        }

        if (this.serverAdapter == null) {
            this.serverAdapter = createAdapter();
        }
        // && binds before ||: the illegal-user layout shows when the adapter is empty or the user
        // is illegal. Example: 0 countries and a legal user shows it; 5 countries and a legal user
        // shows the list.
        if (this.serverAdapter != null && this.serverAdapter.getCount() <= 0 || AppSettings.instance.isIllegalUser()) {
            AdClientProvider.show(illegalUserLayout);
            AdClientProvider.hide(serverList);
        } else {
            AdClientProvider.hide(illegalUserLayout);
            AdClientProvider.show(serverList);
        }
    }

    /**
     * Replaces the countries only when servers and its data are non-null, else keeps the old ones;
     * the adapter is notified and the visible layout rechecked either way.
     */
    public void showServers(ServerListResponse servers) {
        if (!this.isAdded()) {
            return;
        }

        if (this.serverAdapter == null) {
            this.serverAdapter = createAdapter();
        }

        CountryListAdapter adapter = this.serverAdapter;
        if (adapter != null) {
            ServerCountryAdapter countryAdapter = (ServerCountryAdapter) adapter;
            if (servers != null && servers.data != null) {
                countryAdapter.countries.clear();
                // Clearing first makes this a replacement; one timestamp goes on the adapter and
                // is passed to buildCountryItems.
                long updateTime = countryAdapter.lastUpdateTime = AdClientProvider.now();
                countryAdapter.countries.addAll(AdClientProvider.buildCountryItems(servers.data, updateTime, false));
            }
            countryAdapter.notifyDataSetChanged();
        }

        updateViewState();
    }

    @Override
    public void onClick(View v) {
        // A header tap with at least one country sets defaultType to 0 and connects to a server
        // picked from the current config; an empty list ignores the tap.
        if (v == headerLayout) {
            if (serverAdapter != null && serverAdapter.getCount() > 0) {
                appSettings.defaultType = 0;
                serverActivity.connect(AdClientProvider.pickServer(appSettings.currentCfg, false));
            }
        } else {
            View btnReload = illegalUserLayout.findViewById(R.id.btn_refresh);
            if (v == btnReload) {
                ServerActivity activity = serverActivity;
                // The refresh indicator is turned on only when it is not already refreshing. The
                // server reload is requested either way.
                if (!activity.swipeRefreshLayout.isRefreshing()) {
                    activity.swipeRefreshLayout.setRefreshing(true);
                }
                activity.refreshServers();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // lastAction is set before the try and stays even if connecting fails; any Throwable
        // silently skips the rest, so onServerSelected runs only after connect returns.
        AppState.lastAction = "connect";
        try {
            appSettings.defaultType = 1;
            // The clicked item must be a CountryInfo; its server is resolved against the live
            // AppSettings.instance config.
            CountryInfo serverInfo = (CountryInfo) parent.getAdapter().getItem(position);
            ConnectRequest connectRequest = new ConnectRequest();
            connectRequest.server = AdClientProvider.resolveServer(serverInfo, AppSettings.instance.currentCfg);
            serverActivity.connect(connectRequest);
            AdClientProvider.onServerSelected(serverActivity);
        }catch (Throwable e){
        }
    }
}
