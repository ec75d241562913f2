/*
 * Drives the VPN home screen. It shows whether a connection is up, toggles it from one button, and
 * sends drawer items to the server list, the per-app list, the location screen, the more-apps
 * screen and the premium screen. onViewCreated finds the views and routes every clickable id to
 * onClick, and onResume refreshes the status through showState. Connecting goes through
 * ServerActivity. disconnect stops the VPN here and leaves the session's byte counts and last
 * action in static fields. Returning from the app list with RESULT_OK while connected passes a VPN
 * restart to ServerActivity.whenStopped.
 */
package app.core.ads.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.peldalix.fastturbovpn.All_ui.All_activitys.local_langage;
import com.peldalix.fastturbovpn.All_ui.All_activitys.purchase_act;
import com.peldalix.fastturbovpn.R;
import com.peldalix.secure.activity.DisconnectDetailActivity;
import com.peldalix.secure.activity.ProxyAppListActivity;
import com.peldalix.secure.activity.ServerActivity;
import com.peldalix.secure.start_screen;
import com.veltazo.lib.SignalHelper;
import com.veltazo.lib.SignalService;

import java.util.Locale;

import vpn.app.data.response.ServerListResponse;
import vpn.app.settings.AppSettings;
import vpn.app.settings.server.ConnectRequest;

/**
 * The home screen: the connect/disconnect control and the drawer with the other screens. Its
 * static fields are the connection state the screens share.
 */
public class AppState extends Fragment implements View.OnClickListener {
    /**
     * Sent with the app list launch; onActivityResult acts only on results that carry this code.
     */
    public static final int REQUEST_APP_LIST = 2;

    /**
     * Static, and replaced each time onViewCreated runs, so onClick always opens and closes the
     * drawer of the most recently created view.
     */
    public static DrawerLayout drawer;
    public static boolean paused;
    /**
     * Filled by disconnect from SignalHelper.getStat(): index 0 becomes downloadBytes and index 1
     * becomes uploadBytes.
     */
    public static long downloadBytes;
    public static long uploadBytes;
    /**
     * Connection start time in System.currentTimeMillis() terms; disconnect subtracts it from the
     * current time to get the session length, and nothing in this class sets it.
     */
    public static long connectTime;
    public static String lastAction;

    public TextView statusText;
    public Button connectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawer = view.findViewById(R.id.drawer_layout);
        statusText = view.findViewById(R.id.tv_status);
        connectButton = view.findViewById(R.id.btn_connect);
        // Every id here must exist in fragment_home, because the findViewById result is used
        // without a null check; an id handled in onClick also has to be listed here to receive
        // clicks.
        int[] clickable = {R.id.btn_menu, R.id.btn_connect, R.id.nav_servers, R.id.nav_apps,
                R.id.nav_location, R.id.nav_more_apps, R.id.nav_premium};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    public void showState() {
        ConnectRequest request = AppSettings.instance.connectRequest;
        // The connected text needs both a live service and a stored request, because the request's
        // server supplies the country code and host that are shown.
        if (SignalService.isConnected() && request != null) {
            // A Locale with an empty language and the server code as its region turns the code
            // into a country name in the device language, so code "DE" gives "Germany" on an
            // English device.
            statusText.setText(getString(R.string.status_connected,
                    new Locale("", request.server.code).getDisplayCountry(), request.server.host));
            connectButton.setText(R.string.action_disconnect);
        } else {
            statusText.setText(R.string.status_disconnected);
            connectButton.setText(R.string.action_connect);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_menu) {
            drawer.openDrawer(GravityCompat.START);
            return;
        }
        // One button toggles: when connected it disconnects here, otherwise it opens the server
        // list so a connection can be started from there.
        if (id == R.id.btn_connect) {
            if (SignalService.isConnected()) {
                disconnect();
            } else {
                startActivity(new Intent(getActivity(), ServerActivity.class));
            }
            return;
        }
        // Every id that reaches this point is a drawer item, so the drawer is closed before the
        // next screen opens.
        drawer.closeDrawer(GravityCompat.START);
        if (id == R.id.nav_servers) {
            startActivity(new Intent(getActivity(), ServerActivity.class));
        } else if (id == R.id.nav_apps) {
            startActivityForResult(new Intent(getActivity(), ProxyAppListActivity.class), REQUEST_APP_LIST);
        } else if (id == R.id.nav_location) {
            startActivity(new Intent(getActivity(), local_langage.class));
        } else if (id == R.id.nav_more_apps) {
            startActivity(new Intent(getActivity(), start_screen.class));
        } else if (id == R.id.nav_premium) {
            startActivity(new Intent(getActivity(), purchase_act.class).putExtra("from", "Main"));
        }
    }

    /** Restart on the app list starts the running VPN again, with the new apps left out. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: the result comes from the app list, it came back as
        // RESULT_OK, and a VPN is running; in any other case nothing is restarted.
        if (requestCode == REQUEST_APP_LIST && resultCode == Activity.RESULT_OK && SignalService.isConnected()) {
            // The lambda captures only the application context and the current server, so it holds
            // no reference to this fragment.
            Context context = requireContext().getApplicationContext();
            ServerListResponse.Server server = AppSettings.instance.connectRequest.server;
            ServerActivity.whenStopped(() -> SignalHelper.getInstance().startVpn(context, ServerActivity.vpnConfig(context, server)));
        }
    }

    /** Stops the VPN, keeps the session's traffic and opens the disconnect screen. */
    public void disconnect() {
        lastAction = "disconnect";
        SignalHelper helper = SignalHelper.getInstance();
        // The counters are read before stopVpn is called, while the session that connectTime marks
        // is still open.
        long[] stat = helper.getStat();
        downloadBytes = stat[0];
        uploadBytes = stat[1];
        helper.stopVpn();
        AppSettings settings = AppSettings.instance;
        // Marks the session's server as no longer active in the shared settings.
        settings.session.server.active = false;

        // Whole seconds since connectTime. For example, 3725 s formats as 01:02:05 (3725/3600 = 1,
        // 3725/60 % 60 = 2, 3725 % 60 = 5); hours do not wrap, so 90000 s gives 25:00:00.
        long seconds = (System.currentTimeMillis() - connectTime) / 1000;
        Intent intent = new Intent(getActivity(), DisconnectDetailActivity.class);
        ConnectRequest request = settings.connectRequest;
        intent.putExtra("countryname", request.server.code);
        intent.putExtra("ipaddress", request.server.host);
        intent.putExtra("con_time", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        intent.putExtra("drawable", ServerActivity.flagResource(getActivity(), request.server.code));
        startActivity(intent);
        // Redraws the status and button; the label only switches to connect if
        // SignalService.isConnected() already reports false at this point.
        showState();
    }
}
