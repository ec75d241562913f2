/*
 * Tests the location screen local_langage. It fetches an IP-location answer and fills in text
 * views, a flag image tagged with the lowercase country code, and a map view. Two tests use the
 * shared backend. The first gives it a temp copy of locations.json and rewrites that copy to show
 * that the refresh button fetches again. Another test answers from a JDK HttpServer that
 * AppConfig.ipLocationUrl points at. Waits poll until the background fetch has updated the views.
 */
package com.peldalix.fastturbovpn.All_ui.All_activitys;

import android.view.View;

import com.peldalix.fastturbovpn.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import app.core.main.AppConfig;
import stubs.BackendServer;
import stubs.Host;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {
    BackendServer backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheAnsweredLocationWithItsFlagAndMapAndRefreshFetchesAgain() throws Exception {
        Path locations = Files.createTempFile("locations", ".json");
        // Working on a temp copy lets the test rewrite the answer without touching the shared
        // fixture.
        Files.copy(Host.BACKEND.resolve("locations.json"), locations, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = Host.startBackend(Host.BACKEND.resolve("config.json"), Host.BACKEND.resolve("moreapps.json"), locations);
        local_langage screen = Robolectric.buildActivity(local_langage.class).setup().get();
        // An empty IP text means the answer has not been applied yet.
        waitFor(() -> screen.ipText.getText().length() > 0);

        assertEquals("127.0.0.1", text(screen.ipText));
        assertEquals("Amsterdam", text(screen.cityText));
        assertEquals("Netherlands", text(screen.countryText));
        assertEquals("North Holland", text(screen.regionText));
        assertEquals("52.3676", text(screen.latitudeText));
        assertEquals("4.9041", text(screen.longitudeText));
        // The flag is identified by its tag, the country code in lower case; here "nl".
        assertEquals("nl", screen.flagImage.getTag());
        // The expected URL is mapUrlTemplate with "latitude,longitude" inserted; for example
        // "52.3676,4.9041".
        assertEquals(String.format(screen.mapUrlTemplate, "52.3676,4.9041"), shadowOf(screen.mapView).getLastLoadedUrl());

        // The new answer gives the code as upper-case DE, and the tag check below shows it becomes
        // "de".
        Files.writeString(locations, "{\"127.0.0.1\": {\"country_code\": \"DE\", \"city\": \"Frankfurt\", \"latitude\": 50.1, \"longitude\": 8.6}}");
        screen.refreshButton.performClick();
        waitFor(() -> text(screen.cityText).equals("Frankfurt"));
        assertEquals("de", screen.flagImage.getTag());
    }

    @Test
    public void anAnswerWithoutAnIpHidesTheIpText() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", exchange -> {
            byte[] body = "{\"city\": \"Nowhere\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        // Points the screen at this server instead of the shared backend.
        AppConfig.ipLocationUrl = "http://127.0.0.1:" + service.getAddress().getPort() + "/";
        try {
            local_langage screen = Robolectric.buildActivity(local_langage.class).setup().get();
            waitFor(() -> text(screen.cityText).equals("Nowhere"));
            // The answer has no ip field, so the IP text and the flag go INVISIBLE; unlike GONE,
            // they keep their layout space.
            assertEquals(View.INVISIBLE, screen.ipText.getVisibility());
            assertEquals(View.INVISIBLE, screen.flagImage.getVisibility());
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void backAndTheBackControlLeaveTheScreen() throws Exception {
        backend = Host.startBackend();
        local_langage screen = Robolectric.buildActivity(local_langage.class).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // A fresh screen is needed because the first one is already finishing.
        local_langage again = Robolectric.buildActivity(local_langage.class).setup().get();
        again.findViewById(R.id.ll_back).performClick();
        assertTrue(again.isFinishing());
    }
}
