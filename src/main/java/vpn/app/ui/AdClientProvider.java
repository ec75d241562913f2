package vpn.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldalix.fastturbovpn.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.AppInfo;
import app.net.ResponseBodyLogger;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import vpn.app.data.response.ServerListResponse;
import vpn.app.settings.server.ConnectRequest;
import vpn.app.settings.server.CountryInfo;

/**
 * Helpers the screens share: view visibility, the server list rows and choice, the installed
 * apps, preferences and the HTTP client.
 */
public class AdClientProvider {
    // A delay measured longer ago than this no longer counts
    public static final long STALE_MILLIS = 60 * 60 * 1000L;

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * One row per country and area among the servers of the given vip kind, in list order, each
     * with the best delay of its servers, all stamped with the given time.
     */
    public static List<CountryInfo> buildCountryItems(List<ServerListResponse.Server> servers, long time, boolean vip) {
        Map<String, CountryInfo> rows = new LinkedHashMap<>();
        for (ServerListResponse.Server server : servers) {
            if (server.vip != vip) {
                continue;
            }
            String rowKey = server.code + "/" + (server.area == null ? "" : server.area);
            CountryInfo row = rows.get(rowKey);
            if (row == null) {
                row = new CountryInfo();
                row.code = server.code;
                row.area = server.area;
                row.vip = server.vip;
                row.score = server.score;
                row.timestamp = time;
                rows.put(rowKey, row);
            } else if (isBetter(server, row.score)) {
                row.score = server.score;
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** The best server of the given vip kind, or null when there is none. */
    public static ConnectRequest pickServer(ServerListResponse cfg, boolean vip) {
        if (cfg == null || cfg.data == null) {
            return null;
        }
        ServerListResponse.Server best = null;
        for (ServerListResponse.Server server : cfg.data) {
            if (server.vip == vip && (best == null || isBetter(server, best.score))) {
                best = server;
            }
        }
        if (best == null) {
            return null;
        }
        ConnectRequest request = new ConnectRequest();
        request.server = best;
        return request;
    }

    /** The best server of the row's country, area and vip kind, or null when there is none. */
    public static ServerListResponse.Server resolveServer(CountryInfo country, ServerListResponse cfg) {
        ServerListResponse.Server best = null;
        for (ServerListResponse.Server server : cfg.data) {
            if (TextUtils.equals(server.code, country.code) && server.vip == country.vip
                    && TextUtils.equals(emptyIfNull(server.area), emptyIfNull(country.area))
                    && (best == null || isBetter(server, best.score))) {
                best = server;
            }
        }
        return best;
    }

    public static void onServerSelected(Activity activity) {
        FirebaseAnalytics.getInstance(activity).logEvent("vpn_server_selected", new Bundle());
    }

    /**
     * The delay in ms the signal bars are drawn from: the measured score, or 0 (unknown) when it
     * was measured more than an hour before now.
     */
    public static float calculateDistance(int score, long timestamp, long now) {
        if (now - timestamp > STALE_MILLIS) {
            return 0f;
        }
        return score;
    }

    /** Every installed app but this one, with its icon, label and package. */
    public static List<AppInfo> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.packageName = info.packageName;
            app.appName = String.valueOf(info.loadLabel(pm));
            app.icon = info.loadIcon(pm);
            apps.add(app);
        }
        return apps;
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Gives the texts of the view, or of the group's children, the main content colour. */
    public static void applyStyle(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_main_content_text));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i));
            }
        }
    }

    /** A client for the base URL that reads JSON with Gson and logs each response body. */
    public static Retrofit getClient(String url) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ResponseBodyLogger()).build();
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    // A positive delay beats an unknown (0 or less) one, and a lower one beats a higher one
    public static boolean isBetter(ServerListResponse.Server server, int bestScore) {
        return server.score > 0 && (bestScore <= 0 || server.score < bestScore);
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
