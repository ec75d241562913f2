/*
 * Stand-in for the app's back-end (config, more apps, IP location), for runs and tests: one JDK
 * HttpServer on 127.0.0.1 at a port of its choice.
 *  - .../get.php: for a posted {"package_name": p}, {"response": <p's config from the config
 *    file, encrypted as TextHelper.decryptConfig reads it>}, with more_app_url pointing back here; 404 for another p.
 *  - .../index.php: for a posted account_name, {"DATA": [the account's entries]} from the
 *    more-apps file.
 *  - /ip: the caller's address, with its location from the locations file when it is listed.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public final HttpServer server;
    public final Path configFile;
    public final Path moreAppsFile;
    public final Path locationsFile;
    public final String passphrase;

    public BackendServer(Path configFile, Path moreAppsFile, Path locationsFile, String passphrase) throws IOException {
        this.configFile = configFile;
        this.moreAppsFile = moreAppsFile;
        this.locationsFile = locationsFile;
        this.passphrase = passphrase;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.endsWith("/get.php")) {
                String packageName = JsonParser.parseString(body).getAsJsonObject().get("package_name").getAsString();
                JsonObject configs = read(configFile).getAsJsonObject();
                if (!configs.has(packageName)) {
                    answer(exchange, 404, "{\"error\":\"unknown package\"}");
                    return;
                }
                JsonObject config = configs.get(packageName).getAsJsonObject();
                for (JsonElement entry : config.getAsJsonArray("data")) {
                    for (JsonElement item : entry.getAsJsonObject().getAsJsonArray("config")) {
                        JsonObject pair = item.getAsJsonObject();
                        if (pair.get("key").getAsString().equals("more_app_url")) {
                            pair.addProperty("value", baseUrl() + "moreapp/");
                        }
                    }
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("response", encrypt(config.toString(), passphrase));
                answer(exchange, 200, reply.toString());
            } else if (path.endsWith("/index.php")) {
                String account = "";
                for (String field : body.split("&")) {
                    if (field.startsWith("account_name=")) {
                        account = URLDecoder.decode(field.substring("account_name=".length()), "UTF-8");
                    }
                }
                JsonObject accounts = read(moreAppsFile).getAsJsonObject();
                JsonObject reply = new JsonObject();
                reply.add("DATA", accounts.has(account) ? accounts.get(account) : new JsonArray());
                answer(exchange, 200, reply.toString());
            } else if (path.equals("/ip")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                JsonObject locations = read(locationsFile).getAsJsonObject();
                JsonObject reply = locations.has(ip) ? locations.get(ip).getAsJsonObject() : new JsonObject();
                reply.addProperty("ip", ip);
                answer(exchange, 200, reply.toString());
            } else {
                answer(exchange, 404, "{}");
            }
        } catch (Exception e) {
            answer(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file));
    }

    static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Base64 of a random salt, a random IV and the AES/CBC/PKCS5Padding cipher text (TextHelper.decryptConfig). */
    public static String encrypt(String text, String passphrase) throws Exception {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(salt);
        random.nextBytes(iv);
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt, 1000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[32 + sealed.length];
        System.arraycopy(salt, 0, out, 0, 16);
        System.arraycopy(iv, 0, out, 16, 16);
        System.arraycopy(sealed, 0, out, 32, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
