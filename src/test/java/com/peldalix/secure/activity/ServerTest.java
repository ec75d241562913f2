/*
 * Tests the server list screen and the VPN connection flow. It covers country rows with signal
 * bars, flags and the highlighted choice, the empty-list layout, consent and service start, the
 * disconnect summary, switching servers while connected, socket pings, and the adapter's signal
 * and selection rules. Helpers find a country's row, tap it, start the VPN service the way the
 * system would, and push bytes through the tunnel device so the traffic counters move.
 * startService and sendThroughTunnel poll the shared SignalHelper instance, and ShadowVpnBuilder
 * records the last tunnel built, with its excluded apps and device channel.
 */
package com.peldalix.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldalix.fastturbovpn.All_ui.All_activitys.MainActivity;
import com.peldalix.fastturbovpn.R;
import com.veltazo.lib.SignalHelper;
import com.veltazo.lib.SignalService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Set;

import app.ads.adapter.CountryListAdapter;
import app.ads.adapter.ServerCountryAdapter;
import app.model.PingResult;
import stubs.ShadowVpnBuilder;
import testing.AppTest;
import vpn.app.settings.AppSettings;
import vpn.app.settings.server.ConnectRequest;
import vpn.app.settings.server.CountryInfo;
import vpn.app.ui.AdClientProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerTest extends AppTest {
    /**
     * Returns the resource that an image view's drawable, or any other view's background, was
     * created from.
     */
    static int resourceOf(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** The list row of a country, past the fastest-server header. */
    static View row(ServerActivity servers, String code) {
        // Adapter position i is list child i + 1, because the fastest-server header takes child 0.
        // If the code is not listed, an AssertionError naming it is thrown.
        ListView list = servers.findViewById(R.id.server_list);
        CountryListAdapter adapter = servers.serverListFragment.serverAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((CountryInfo) adapter.getItem(i)).code.equals(code)) {
                return list.getChildAt(i + 1);
            }
        }
        throw new AssertionError(code);
    }

    static void tap(ServerActivity servers, View row) {
        ListView list = servers.findViewById(R.id.server_list);
        // Clicks using the row's child index, header included, so the list's item listener
        // receives the same position as a real tap.
        list.performItemClick(row, list.indexOfChild(row), 0);
    }

    /** The host's part: the system hands the app's start to its running service, or creates it. */
    static void startService() {
        // last is cleared first, so the final wait passes only for a tunnel built by this start.
        ShadowVpnBuilder.last = null;
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A running service gets the intent through onStartCommand with start id 2; otherwise a
        // new service is created and started with start id 1.
        if (SignalService.getInstance() != null) {
            SignalService.getInstance().onStartCommand(service, 0, 2);
        } else {
            Robolectric.buildService(SignalService.class, service).create().startCommand(0, 1);
        }
        waitFor(() -> ShadowVpnBuilder.last != null && SignalHelper.getInstance().isConnecting());
    }

    static void sendThroughTunnel(int bytes) throws Exception {
        ShadowVpnBuilder.device.write(ByteBuffer.wrap(new byte[bytes]));
        // Waits until index 1 of the engine's stats equals the bytes written; after 1500 bytes,
        // the disconnect screen later reads "Upload: 1.5 kB".
        waitFor(() -> SignalHelper.getInstance().getStat()[1] == bytes);
    }

    @Test
    public void theListShowsACountryRowWithSignalBarsAndTheChosenRowHighlighted() {
        ConnectRequest chosen = new ConnectRequest();
        chosen.country = new CountryInfo();
        chosen.country.code = "DE";
        // With DE chosen and selectionState 1, the DE row is highlighted while other rows, such as
        // GB, keep the plain background.
        AppSettings.instance.connectRequest = chosen;
        AppSettings.instance.selectionState = 1;
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();

        // Seven servers outside VIP in six countries and areas
        assertEquals(6, servers.serverListFragment.serverAdapter.getCount());
        View germany = row(servers, "DE");
        assertEquals("Germany", ((TextView) germany.findViewById(R.id.tv_country)).getText().toString());
        assertEquals(R.drawable.img_signal05, resourceOf(germany.findViewById(R.id.img_signal)));
        assertEquals(R.drawable.flag_de, resourceOf(germany.findViewById(R.id.img_country)));
        assertEquals(R.drawable.couuntry_bg_selected, resourceOf(germany.findViewById(R.id.item_layout)));
        assertEquals(R.drawable.rectangle_country_bg, resourceOf(row(servers, "GB").findViewById(R.id.item_layout)));
    }

    @Test
    public void anEmptyListShowsTheNoServersLayoutAndRefreshReloadsIt() {
        // With the config's data cleared there is nothing to list.
        AppSettings.instance.currentCfg.data.clear();
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        View noServers = servers.findViewById(R.id.illegal_user_layout);
        assertEquals(View.VISIBLE, noServers.getVisibility());
        assertEquals(View.GONE, servers.findViewById(R.id.server_list).getVisibility());

        // Refresh reloads the six countries, hides the no-servers layout and leaves the swipe
        // indicator stopped.
        noServers.findViewById(R.id.btn_refresh).performClick();
        assertEquals(6, servers.serverListFragment.serverAdapter.getCount());
        assertEquals(View.GONE, noServers.getVisibility());
        assertFalse(servers.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void aRowAsksForConsentThenStartsTheVpnAndOpensTheConnectScreen() throws Exception {
        // This saved exclusion has to reach the tunnel builder, as checked below.
        AdClientProvider.getPreferences(RuntimeEnvironment.getApplication(), "disable_app_list").edit()
                .putStringSet("disable_app_list", Set.of("com.example.mail")).commit();
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        tap(servers, row(servers, "DE"));

        // Tapping a row first asks for VPN consent; returning RESULT_OK, with the prepare result
        // null, lets the connection go ahead.
        Intent consent = shadowOf(servers).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(servers).receiveResult(consent, Activity.RESULT_OK, null);
        startService();
        sendThroughTunnel(100);
        assertEquals(List.of("com.example.mail"), ShadowVpnBuilder.last.disallowedApplications);

        Intent detail = nextActivity();
        assertEquals(ConnectDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The connect screen receives the country code, the server address and the flag resource
        // as extras.
        assertEquals("DE", detail.getStringExtra("countryname"));
        assertEquals("203.0.113.31", detail.getStringExtra("ipaddress"));
        assertEquals(R.drawable.flag_de, detail.getIntExtra("drawable", 0));
        assertTrue(servers.isFinishing());
    }

    @Test
    public void disconnectStopsTheVpnAndShowsTheSession() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        servers.connect(AdClientProvider.pickServer(AppSettings.instance.currentCfg, false));
        startService();
        sendThroughTunnel(1500);
        // Drains every started intent, so the next one read is the disconnect screen's.
        while (nextActivity() != null) {
            // the connect screen is not followed here
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView control = main.findViewById(R.id.btn_connect);
        assertEquals("Disconnect", control.getText().toString());
        control.performClick();
        waitFor(() -> !SignalService.isConnected());

        DisconnectDetailActivity session = Robolectric.buildActivity(DisconnectDetailActivity.class, nextActivity()).setup().get();
        assertEquals("Germany", ((TextView) session.findViewById(R.id.dis_con_name)).getText().toString());
        assertEquals("203.0.113.31", ((TextView) session.findViewById(R.id.dis_con_ip)).getText().toString());
        // The session time is shown as hours, minutes and seconds, and this short test stays under
        // a minute.
        assertTrue(((TextView) session.findViewById(R.id.disconnecttime)).getText().toString().matches("00:00:\\d\\d"));
        // 1500 bytes are shown as 1.5 kB.
        assertEquals("Upload: 1.5 kB", ((TextView) session.findViewById(R.id.dataUL)).getText().toString());
    }

    @Test
    public void anotherServerWhileConnectedStartsOnceTheRunningTunnelHasEnded() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        tap(servers, row(servers, "DE"));
        startService();
        // The first tunnel's device is kept to check later that it was closed.
        SocketChannel firstTunnel = ShadowVpnBuilder.device;
        nextActivity();

        servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        tap(servers, row(servers, "GB"));
        startService();
        // A read result of -1 means end of stream: the first tunnel has ended and the host now in
        // use is the GB server.
        assertEquals(-1, firstTunnel.read(ByteBuffer.allocate(1)));
        assertEquals("203.0.113.41", SignalHelper.getInstance().getVpnConfig().host);
        sendThroughTunnel(100);
        assertEquals("203.0.113.41", nextActivity().getStringExtra("ipaddress"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Connected to United Kingdom (203.0.113.41)", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void testPingTimesAListeningSocketAndGivesMinusOneForAClosedOne() throws Exception {
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            List<PingResult> servers = List.of(new PingResult("127.0.0.1", "open"), new PingResult("127.0.0.2", "closed"));
            SignalHelper.getInstance().testPing(servers, new int[]{listening.getLocalPort()}, 1000);
            assertTrue(servers.get(0).pingDelay >= 0);
            assertEquals(-1, servers.get(1).pingDelay);
            // Two unmeasured servers are equal in the order
            assertEquals(0, servers.get(1).compareTo(new PingResult("127.0.0.3", "unmeasured")));
        }
    }

    static CountryInfo country(String code, String area, boolean vip, int score) {
        CountryInfo info = new CountryInfo();
        info.code = code;
        info.area = area;
        info.vip = vip;
        info.score = score;
        info.timestamp = 1000;
        return info;
    }

    static View bind(CountryListAdapter adapter, CountryInfo info) {
        adapter.countries = List.of(info);
        return adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signalBucketsAndTheSelectionRule() {
        ServerCountryAdapter adapter = new ServerCountryAdapter(RuntimeEnvironment.getApplication());
        // Equal to the timestamp that country() sets on every CountryInfo.
        adapter.lastUpdateTime = 1000;
        // Traced cases: a score of 100 gives five bars, 200 gives four, 400 and 1000 give three,
        // and 2000 and 0 give four.
        int[] delays = {100, 200, 400, 1000, 2000, 0};
        int[] bars = {R.drawable.img_signal05, R.drawable.img_signal04, R.drawable.img_signal03,
                R.drawable.img_signal03, R.drawable.img_signal04, R.drawable.img_signal04};
        for (int i = 0; i < delays.length; i++) {
            assertEquals("delay " + delays[i], bars[i], resourceOf(bind(adapter, country("DE", "", false, delays[i])).findViewById(R.id.img_signal)));
        }

        ConnectRequest chosen = new ConnectRequest();
        adapter.selection.connectRequest = chosen;
        adapter.selection.selectionState = 1;
        // A row is highlighted only when its code and area both match the chosen country and it is
        // not VIP; the SG VIP pair matches yet stays plain.
        Object[][] cases = {
                // chosen row, listed row, highlighted
                {country("DE", "", false, 1), country("DE", "", false, 1), true},
                {country("DE", "", false, 1), country("DE", "Berlin", false, 1), false},
                {country("DE", "Berlin", false, 1), country("DE", "Berlin", false, 1), true},
                {country("DE", "Berlin", false, 1), country("DE", "", false, 1), false},
                {country("DE", "", false, 1), country("GB", "", false, 1), false},
                {country("SG", "", true, 1), country("SG", "", true, 1), false},
        };
        for (Object[] c : cases) {
            chosen.country = (CountryInfo) c[0];
            int background = resourceOf(bind(adapter, (CountryInfo) c[1]).findViewById(R.id.item_layout));
            assertEquals((boolean) c[2], background == R.drawable.couuntry_bg_selected);
        }
        // With selectionState 0, no row is highlighted, not even an exact match.
        adapter.selection.selectionState = 0;
        chosen.country = country("DE", "", false, 1);
        assertEquals(R.drawable.rectangle_country_bg, resourceOf(bind(adapter, country("DE", "", false, 1)).findViewById(R.id.item_layout)));
    }
}
