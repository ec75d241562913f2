/*
 * The host's part for the start and the tests, where a device would do it: Retrofit's callbacks
 * on the main thread, the manifest's content provider, the back-end stand-in, and the app's
 * service addresses pointed at it.
 */
package stubs;

import androidx.startup.InitializationProvider;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.Robolectric;

import app.core.main.AppConfig;

public class Host {
    public static final Path BACKEND = Paths.get("stubs", "backend");
    public static final String PASSPHRASE = "YOUR_CONFIG_DECRYPTION_KEY";

    /**
     * Retrofit calls back on the main thread only when java.vm.name says Dalvik, as on a device.
     * OkHttp reads the same property and wants Android's TLS classes, so it is set up first.
     */
    public static void deliverCallbacksOnMainThread() {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** What the system does before the app's first screen: the manifest's startup provider. */
    public static void startProcess() {
        deliverCallbacksOnMainThread();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.peldalix.fastturbovpn.androidx-startup");
    }

    /** The back-end stand-in on the given data, with the app's addresses pointed at it. */
    public static BackendServer startBackend(Path config, Path moreApps, Path locations) throws Exception {
        BackendServer server = new BackendServer(config, moreApps, locations, PASSPHRASE);
        AppConfig.adsKeyBaseUrl = server.baseUrl() + "firebase/api/";
        AppConfig.ipLocationUrl = server.baseUrl() + "ip";
        return server;
    }

    public static BackendServer startBackend() throws Exception {
        return startBackend(BACKEND.resolve("config.json"), BACKEND.resolve("moreapps.json"), BACKEND.resolve("locations.json"));
    }
}
