/*
 * Tests the per-app VPN screen. It lists the installed apps with a switch each, shows in the
 * header how many use the VPN, and on leaving saves the excluded package names as the
 * disable_app_list preference set. open installs three packages through the shadow package manager
 * and waits until the adapter lists them. Helpers toggle a row's switch, read the header and the
 * select-all icon, and read the saved set. The last test links the screen to a running VPN,
 * checking the restart dialog and that the tunnel's disallowed applications follow the saved set.
 */
package com.peldalix.secure.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldalix.fastturbovpn.All_ui.All_activitys.MainActivity;
import com.peldalix.fastturbovpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.ads.adapter.AppListAdapter;
import app.model.AppInfo;
import stubs.ShadowVpnBuilder;
import testing.AppTest;
import vpn.app.settings.AppSettings;
import vpn.app.ui.AdClientProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProxyAppListTest extends AppTest {
    /** Installs three apps and opens the screen once it has listed them. */
    static ProxyAppListActivity open() {
        // The labels mix upper and lower case, and the first test expects the order Alpha, maps,
        // zeta, so the sort ignores case.
        String[][] apps = {{"zeta", "com.example.zeta"}, {"Alpha", "com.example.alpha"}, {"maps", "com.example.maps"}};
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[1];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[1];
            info.applicationInfo.nonLocalizedLabel = app[0];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ProxyAppListActivity screen = Robolectric.buildActivity(ProxyAppListActivity.class).setup().get();
        // Waits for the background load to finish; idle then lays out the rows so getChildAt finds
        // them.
        waitFor(() -> screen.appAdapter.getCount() == 3);
        idle();
        return screen;
    }

    /**
     * row is the ListView child index, which matches the adapter position here because the list
     * starts at the top.
     */
    static void toggle(ProxyAppListActivity screen, int row) {
        ((ListView) screen.findViewById(R.id.list)).getChildAt(row).findViewById(R.id.app_switch).performClick();
    }

    static String header(ProxyAppListActivity screen) {
        return ((TextView) screen.findViewById(R.id.app_header_title)).getText().toString();
    }

    /**
     * Returns the resource the select-all icon was created from, either the switch-on or the
     * switch-off image.
     */
    static int selectAllSwitch(ProxyAppListActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.select_all_switch)).getDrawable()).getCreatedFromResId();
    }

    static Set<String> saved() {
        return AdClientProvider.getPreferences(RuntimeEnvironment.getApplication(), "disable_app_list").getStringSet("disable_app_list", null);
    }

    @Test
    public void listsTheInstalledAppsByNameAndCountsThoseUsingTheVpn() {
        ProxyAppListActivity screen = open();
        List<String> names = new ArrayList<>();
        for (AppInfo app : screen.appAdapter.apps) {
            names.add(app.appName);
        }
        assertEquals(List.of("Alpha", "maps", "zeta"), names);
        // With nothing saved, every installed app uses the VPN.
        assertEquals("VPN used by 3 apps", header(screen));
        assertEquals(R.drawable.img_notification_switch_on, selectAllSwitch(screen));

        // Row 1 is maps: excluding it drops the count to 2, and select-all shows off as soon as
        // any app is excluded.
        toggle(screen, 1);
        assertEquals("VPN used by 2 apps", header(screen));
        assertEquals(R.drawable.img_notification_switch_off, selectAllSwitch(screen));
        // Select-all with some apps off turns them all on; pressed again with all on, it turns
        // them all off.
        screen.findViewById(R.id.select_all_layout).performClick();
        assertEquals("VPN used by 3 apps", header(screen));
        assertEquals(R.drawable.img_notification_switch_on, selectAllSwitch(screen));
        screen.findViewById(R.id.select_all_layout).performClick();
        assertEquals("VPN used by 0 apps", header(screen));
    }

    @Test
    public void aSavedAppSinceUninstalledCountsForNothingAndAToggleWithNoSelectionStartsOne() {
        AdClientProvider.getPreferences(RuntimeEnvironment.getApplication(), "disable_app_list").edit().putStringSet("disable_app_list",
                Set.of("com.example.gone", "com.example.alpha", "com.example.maps", "com.example.zeta")).commit();
        ProxyAppListActivity screen = open();
        assertEquals("VPN used by 0 apps", header(screen));
        screen.findViewById(R.id.select_all_layout).performClick();
        assertEquals("VPN used by 3 apps", header(screen));

        // A new adapter starts with an empty selection, so toggling its only row creates a
        // selection holding that package.
        AppListAdapter adapter = new AppListAdapter(screen);
        adapter.apps.add(screen.appAdapter.apps.get(0));
        adapter.getView(0, null, new ListView(screen)).findViewById(R.id.app_switch).performClick();
        assertEquals(Set.of("com.example.alpha"), adapter.selectedPackages);
    }

    @Test
    public void backSavesTheAppsLeftOut() {
        ProxyAppListActivity screen = open();
        // Row 0 is Alpha, so after back it is the only excluded package saved.
        toggle(screen, 0);
        screen.onBackPressed();
        assertEquals(Set.of("com.example.alpha"), saved());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWithNoAppLeftUsingTheVpnShowsTheTipAndStays() {
        ProxyAppListActivity screen = open();
        screen.findViewById(R.id.select_all_layout).performClick();
        assertEquals("VPN used by 0 apps", header(screen));
        // With no app left using the VPN, back shows the tip dialog and the screen stays open.
        screen.onBackPressed();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(screen.getString(R.string.tip_none_select), ((TextView) tip.findViewById(R.id.alert_message)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void restartWhileConnectedStartsTheVpnAgainWithTheNewAppsLeftOut() {
        // A null prepare result means VPN consent is already granted, so connect goes straight to
        // starting the service.
        ShadowVpnService.setPrepareResult(null);
        Robolectric.buildActivity(ServerActivity.class).setup().get().connect(AdClientProvider.pickServer(AppSettings.instance.currentCfg, false));
        ServerTest.startService();
        // At first no app is excluded from the tunnel.
        assertEquals(List.of(), ShadowVpnBuilder.last.disallowedApplications);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_apps).performClick();
        // The main screen starts the app list for a result; the request is kept so that result can
        // be delivered back to it below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ProxyAppListActivity screen = open();
        // Row 2 is zeta.
        toggle(screen, 2);
        screen.onBackPressed();
        assertTrue(screen.restartDialog.isShowing());
        assertFalse(screen.isFinishing());
        // Confirming the restart saves the set and finishes. The result then handed to the main
        // screen starts the VPN service again, and the new tunnel excludes zeta.
        screen.restartDialog.findViewById(R.id.alert_positive).performClick();
        assertEquals(Set.of("com.example.zeta"), saved());
        assertTrue(screen.isFinishing());

        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), null);
        ServerTest.startService();
        assertEquals(List.of("com.example.zeta"), ShadowVpnBuilder.last.disallowedApplications);
    }
}
