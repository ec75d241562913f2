/*
 * Lets the user choose which installed apps the VPN leaves out. Each excluded app's package name
 * is kept in disabledApps, which the adapter edits directly as its selectedPackages set. The app
 * list comes from AppListCache or, when that is empty, from an AppListLoader that fetches and
 * sorts the installed apps. The disabled set is read from and written to the "disable_app_list"
 * preferences. On back, a selection with no app enabled is refused, and a changed set while the
 * VPN is connected or connecting brings up a restart dialog; otherwise the set is saved and the
 * screen closes.
 */
package com.peldalix.secure.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltazo.lib.SignalService;
import com.peldalix.fastturbovpn.R;
import com.peldalix.secure.app.base.BaseActivity;
import com.peldalix.secure.view.CustomToolbar;

import app.ads.adapter.AppListAdapter;
import app.model.AppInfo;
import app.vpn.core.task.BackgroundTask;
import app.vpn.core.util.AppListCache;
import app.ui.toolbar.ToolbarActivityHolder;
import app.vpn.core.widget.dialog.AlertDialogBuilder;

import androidx.collection.ArraySet;
import d.d.b.b.d.n.ScreenUtils;

import vpn.app.settings.AppSettings;
import vpn.app.ui.AdClientProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ProxyAppListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public List<AppInfo> apps;
    public ListView appList;
    public TextView headerTitle;
    public LinearLayout selectAllLayout;
    public ImageView selectAllSwitch;
    public AppListAdapter appAdapter;

    public AppListLoader loader;

    public CustomToolbar toolbar;

    public Set<String> disabledApps;
    /**
     * Snapshot of the set as last read from preferences; onBackPressed compares disabledApps
     * against it to see whether the user changed anything.
     */
    public Set<String> savedDisabledApps;

    /**
     * True when no app is disabled; the select-all click flips it and then disables or enables
     * everything.
     */
    public boolean allSelected = false;

    public Dialog restartDialog;

    // Case-insensitive ordering by app name
    public class AppNameComparator implements Comparator {
        /**
         * Compares character by character, folding each differing pair through upper then lower
         * case, and on a shared prefix puts the shorter name first. Examples: "Maps" vs "maps"
         * gives 0, "Map" vs "Maps" gives -1, and "apple" vs "Banana" gives 'a' - 'b' = -1.
         */
        public final int compare(Object obj, Object obj2) {
            String str = ((AppInfo) obj).appName;
            String str2 = ((AppInfo) obj2).appName;
            int length = str.length();
            int length2 = str2.length();
            int min = Math.min(length, length2);
            for (int i = 0; i < min; i++) {
                char charAt = str.charAt(i);
                char charAt2 = str2.charAt(i);
                if (charAt != charAt2) {
                    char upper = Character.toUpperCase(charAt);
                    char upper2 = Character.toUpperCase(charAt2);
                    if (upper != upper2) {
                        char lower = Character.toLowerCase(upper);
                        char lower2 = Character.toLowerCase(upper2);
                        if (lower != lower2) {
                            return lower - lower2;
                        }
                    }
                }
            }
            return length - length2;
        }
    }

    public class AppListLoader extends BackgroundTask {

        public AppListLoader() {
        }

        @Override
        public Object doInBackground() {
            try {
                List list = AdClientProvider.getInstalledApps(context);
                loadDisabledApps();
                if (list.size() <= 0) {
                    return list;
                }
                Collections.sort(list, new AppNameComparator());
                return list;
            } catch (Exception e) {
                return new ArrayList();
            }
        }
    }

    public final int getEnabledAppCount() {
        int count = this.appAdapter.getCount();
        int disabled = 0;
        // Only listed apps count as disabled, so a stored package that was since uninstalled is
        // not subtracted.
        for (AppInfo appInfo : this.appAdapter.apps) {
            if (this.disabledApps.contains(appInfo.packageName)) {
                disabled++;
            }
        }
        // Example: 12 listed apps with 2 of them disabled gives 10; an empty list gives 0.
        return count > 0 ? count - disabled : 0;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);

        }

        ((CustomToolbar) findViewById(R.id.toolbar)).setToolbarListener(new ToolbarActivityHolder(this));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu_vpn_setting));

        // Both sets start empty and only fill once loadDisabledApps finds a stored set, so with
        // nothing stored every app starts enabled.
        disabledApps = new ArraySet<>(0);
        savedDisabledApps = new ArraySet<>(0);

        // The cached list object itself is kept, so the clear and addAll in onSuccess also change
        // what AppListCache holds.
        apps = AppListCache.getInstance().apps;

        refreshLayout = findViewById(R.id.refresh_layout);
        appList = findViewById(R.id.list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_main_content_text);

        headerTitle = findViewById(R.id.app_header_title);
        selectAllLayout = findViewById(R.id.select_all_layout);
        selectAllSwitch = findViewById(R.id.select_all_switch);

        appAdapter = new AppListAdapter(context);
        // Every toggle in the adapter re-syncs the select-all icon and the header count.
        appAdapter.toggleListener = new AppListAdapter.AppToggleListener() {

            @Override
            public void onSelectionChanged() {
                updateSelectAllState();
            }
        };
        appList.setAdapter(appAdapter);


        selectAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After the flip, false means everything was enabled, so every listed package is
                // added to the shared set and all apps become disabled; true clears the set and
                // enables all. Once refreshAppList has run, the adapter's set is disabledApps, so
                // this edits the selection directly.
                allSelected = !allSelected;
                AppListAdapter vpnAppListAdapter = appAdapter;
                if (!allSelected) {
                    for (AppInfo appInfo : vpnAppListAdapter.apps) {
                        vpnAppListAdapter.selectedPackages.add(appInfo.packageName);
                    }
                } else {
                    Set<String> selected = vpnAppListAdapter.selectedPackages;
                    if (selected != null) {
                        selected.clear();
                    }
                }
                vpnAppListAdapter.notifyDataSetChanged();
                updateSelectAllState();
            }
        });
    }

    @Override
    public void refreshData() {
        if (this.apps != null && this.apps.size() > 0) {
            refreshLayout.setRefreshing(true);
            loadDisabledApps();
            refreshAppList();
            refreshLayout.setRefreshing(false);
            return;
        }
        loadApps();
    }

    public final void loadApps() {
        // A new loader starts only when none exists or the previous one is no longer running, so
        // repeated swipes do not start overlapping loads.
        if (this.loader == null || !this.loader.running) {
            this.loader = new AppListLoader();
            this.loader.callback = new BackgroundTask.Callback() {

                @Override
                public void onError() {
                    // On failure the list already held is rebound unchanged.
                    refreshAppList();
                }

                @Override
                public void onStart() {
                    ProxyAppListActivity.this.refreshLayout.setRefreshing(true);
                }

                @Override
                public void onSuccess(Object obj) {
                    ProxyAppListActivity.this.refreshLayout.setRefreshing(false);
                    // Results are copied into apps only while destroyed is false, but the adapter
                    // is rebound either way.
                    if (!ProxyAppListActivity.this.destroyed) {
                        ProxyAppListActivity.this.apps.clear();
                        ProxyAppListActivity.this.apps.addAll((List) obj);
                    }
                    refreshAppList();


                }
            };
            this.loader.execute();
        }
    }

    public void refreshAppList() {
        refreshLayout.setRefreshing(false);
        AppListAdapter vpnAppListAdapter = appAdapter;
        Set<String> set = disabledApps;
        List<AppInfo> list = apps;
        // The adapter gets the same set object, not a copy, so its toggles write straight into
        // disabledApps, which onBackPressed and saveDisabledApps read.
        vpnAppListAdapter.selectedPackages = set;
        // With a null list the adapter keeps its previous items.
        if (list != null) {
            vpnAppListAdapter.apps.clear();
            vpnAppListAdapter.apps.addAll(list);
        }
        vpnAppListAdapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    @Override
    public void onBackPressed() {
        try {
            // Leaving with every listed app disabled is refused with a tip dialog; an empty list
            // is let through.
            if (getEnabledAppCount() == 0 && appAdapter.apps.size() > 0) {
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setMessage(R.string.tip_none_select);
                builder.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.label_ok, true, null);
                ScreenUtils.showDialog(context, builder.create());
                return;
            }
            AppSettings settings = AppSettings.instance;
            boolean changed = false;
            // Changes are checked only when AppSettings.instance exists and the VPN is connected
            // or connecting. The sets count as different when their sizes differ, when an entry of
            // disabledApps is missing from the saved set, or when everything was cleared but
            // something had been saved. Example: saved {a, b} and current {a, c} have equal size,
            // but c is missing, so the restart dialog shows.
            if (settings != null && (SignalService.isConnected() || settings.isConnecting())) {
                int disabledCount = disabledApps.size();
                int savedCount = savedDisabledApps.size();
                if (disabledCount > 0) {
                    if (disabledCount != savedCount) {
                        changed = true;
                    } else {
                        Iterator<String> it = disabledApps.iterator();
                        while (it.hasNext()) {
                            if (!savedDisabledApps.contains(it.next())) {
                                changed = true;
                                break;
                            }
                        }
                    }
                } else if (savedCount > 0) {
                    changed = true;
                }
            }
            // When the set changed, saving is left to the dialog's buttons, and the screen stays
            // open until one is pressed.
            if (changed) {
                showRestartDialog();
                return;
            }
            saveDisabledApps();

            getOnBackPressedDispatcher().onBackPressed();
        } catch (Throwable th) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean shouldRefresh() {
        return true;
    }

    @Override
    public void onRefresh() {
        loadApps();
    }

    @Override
    public void onDestroy() {
        // A non-empty list is put back into AppListCache so the next visit can skip the load in
        // refreshData.
        if (this.apps != null && this.apps.size() > 0) {
            AppListCache.getInstance().apps = this.apps;
        }
        super.onDestroy();
        ScreenUtils.dismissDialog(this.context, this.restartDialog);
    }

    public void loadDisabledApps() {
        // With no stored set, both sets keep their contents. The stored set is copied into each
        // rather than kept, since a set returned by SharedPreferences must not be modified.
        Set<String> stringSet = AdClientProvider.getPreferences(this.context, "disable_app_list").getStringSet("disable_app_list", null);
        if (stringSet != null) {
            this.disabledApps.clear();
            this.disabledApps.addAll(stringSet);
            this.savedDisabledApps.clear();
            this.savedDisabledApps.addAll(stringSet);
        }
    }

    public void saveDisabledApps() {
        if (this.disabledApps != null) {
            Context applicationContext = getApplicationContext();
            Set<String> set = this.disabledApps;
            // "disable_app_list" names both the preferences fetched through AdClientProvider and
            // the key. apply changes the in-memory values at once and writes to disk later.
            SharedPreferences preferences = AdClientProvider.getPreferences(applicationContext, "disable_app_list");
            SharedPreferences.Editor edit = preferences.edit();
            edit.putStringSet("disable_app_list", set);
            edit.apply();
        }
    }

    public final void showRestartDialog() {
        // The dialog is built once and reused on later back presses.
        if (this.restartDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
            AdClientProvider.applyStyle(builder.titleView);
            builder.titleView.setText(R.string.tip_tips);
            builder.setMessage(R.string.tip_apply);
            // Restart saves the set and finishes with RESULT_OK; Later saves it and finishes
            // without setting a result, so the caller gets the default RESULT_CANCELED.
            builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.op_restart, true, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProxyAppListActivity.this.saveDisabledApps();
                    ProxyAppListActivity.this.setResult(RESULT_OK);
                    ProxyAppListActivity.this.finish();
                }
            });
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.op_later, true, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProxyAppListActivity.this.saveDisabledApps();
                    ProxyAppListActivity.this.finish();
                }
            });
            this.restartDialog = builder.create();
        }
        ScreenUtils.showDialog(this.context, this.restartDialog);
    }

    /**
     * Runs after each toggle, select-all click and rebind, keeping allSelected, the switch icon
     * and the header in step with disabledApps.
     */
    public void updateSelectAllState() {
        // allSelected true means all apps are enabled, so the next select-all click disables them
        // all. When more packages are disabled than listed, some stored ones are no longer
        // installed: the icon shows off and the next click enables all.
        if (disabledApps.size() <= 0) {
            this.allSelected = true;
            this.selectAllSwitch.setImageResource(R.drawable.img_notification_switch_on);
        } else if (disabledApps.size() == appAdapter.apps.size()) {
            this.allSelected = false;
            this.selectAllSwitch.setImageResource(R.drawable.img_notification_switch_off);

        } else if (disabledApps.size() < appAdapter.apps.size()) {
            this.allSelected = false;
            this.selectAllSwitch.setImageResource(R.drawable.img_notification_switch_off);

        } else if (disabledApps.size() > appAdapter.apps.size()) {
            this.allSelected = false;
            this.selectAllSwitch.setImageResource(R.drawable.img_notification_switch_off);

        } else {
            this.allSelected = false;
            this.selectAllSwitch.setImageResource(R.drawable.img_notification_switch_on);
        }
        // The header shows the enabled count formatted with Locale.US, e.g. 40 listed apps with 3
        // disabled shows 37.
        this.headerTitle.setText(String.format(Locale.US, getString(R.string.label_use_vpn_for), getEnabledAppCount()));

        AdClientProvider.applyStyle(findViewById(R.id.app_list_header));
    }




}
