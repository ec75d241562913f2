package com.peldalix.secure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldalix.fastturbovpn.R;
import com.veltazo.lib.SignalHelper;
import com.veltazo.lib.SignalService;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import app.core.ads.home.AppState;
import app.model.VpnConfig;
import app.ui.servers.DefaultServerListFragment;
import app.ui.servers.ServerListFragment;
import vpn.app.data.response.ServerListResponse;
import vpn.app.settings.AppSettings;
import vpn.app.settings.server.ConnectRequest;
import vpn.app.ui.AdClientProvider;

/**
 * The server list. Choosing a server starts the VPN, in place of a running one, and opens the
 * connect screen.
 */
public class ServerActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final int REQUEST_VPN_CONSENT = 1;

    public SwipeRefreshLayout swipeRefreshLayout;
    public ServerListFragment serverListFragment;
    // Waits here while the user is asked for VPN consent
    public ConnectRequest pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        if (savedInstanceState == null) {
            serverListFragment = new DefaultServerListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.server_fragment, serverListFragment).commit();
        } else {
            serverListFragment = (ServerListFragment) getSupportFragmentManager().findFragmentById(R.id.server_fragment);
        }
    }

    @Override
    public void onRefresh() {
        refreshServers();
    }

    /** Reads the server list again and shows it. */
    public void refreshServers() {
        AppSettings.instance.load();
        serverListFragment.showServers(AppSettings.instance.currentCfg);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Starts the VPN on the request's server, leaving out the apps saved under
     * "disable_app_list", and opens the connect screen. When the system asks for consent first,
     * the request waits for its answer.
     */
    public void connect(ConnectRequest request) {
        if (SignalService.isConnected()) {
            // SignalService runs one worker at a time, so the chosen server waits for its end
            whenStopped(() -> connect(request));
            return;
        }
        ServerListResponse.Server server = request.server;
        if (request.country == null) {
            request.country = AdClientProvider.buildCountryItems(Collections.singletonList(server), AdClientProvider.now(), server.vip).get(0);
        }
        AppSettings settings = AppSettings.instance;
        settings.connectRequest = request;
        settings.selectionState = 1;

        Intent consent = SignalHelper.getInstance().startVpn(this, vpnConfig(this, server));
        if (consent != null) {
            pendingRequest = request;
            startActivityForResult(consent, REQUEST_VPN_CONSENT);
            return;
        }
        settings.session.server.active = true;
        AppState.connectTime = System.currentTimeMillis();
        AppState.downloadBytes = 0;
        AppState.uploadBytes = 0;

        Intent detail = new Intent(this, ConnectDetailActivity.class);
        detail.putExtra("countryname", server.code);
        detail.putExtra("ipaddress", server.host);
        detail.putExtra("drawable", flagResource(this, server.code));
        startActivity(detail);
        finish();
    }

    /** The server's VPN config, leaving out the apps saved under "disable_app_list". */
    public static VpnConfig vpnConfig(Context context, ServerListResponse.Server server) {
        VpnConfig config = new VpnConfig();
        config.host = server.host;
        config.key = server.key;
        config.udpPorts = server.udpPorts;
        config.tcpPorts = server.tcpPorts;
        config.mtu = 1500;
        config.sessionName = context.getString(R.string.app_name);
        Set<String> disabled = AdClientProvider.getPreferences(context, "disable_app_list").getStringSet("disable_app_list", null);
        if (disabled != null) {
            config.blackList.addAll(disabled);
        }
        return config;
    }

    /** Stops the running VPN, and once its worker has ended runs then on the main thread. */
    public static void whenStopped(Runnable then) {
        Thread worker = SignalService.getInstance()._thread;
        SignalHelper.getInstance().stopVpn();
        new Thread(() -> {
            try {
                worker.join();
            } catch (InterruptedException e) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(then);
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_CONSENT && resultCode == RESULT_OK && pendingRequest != null) {
            ConnectRequest request = pendingRequest;
            pendingRequest = null;
            connect(request);
        }
    }

    /** The flag drawable of a country code, e.g. flag_de for "DE"; 0 when there is none. */
    public static int flagResource(Context context, String code) {
        return context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.US), "drawable", context.getPackageName());
    }
}
