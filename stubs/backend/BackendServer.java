/*
 * Stand-in for the app's backend (its getTikoID endpoint): a small HTTP server on 127.0.0.1 that
 * answers the splash's form POST from a data file holding, per package name, the latest version
 * code and the app's config (ad unit ids and VPN servers).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private final HttpServer server;
    private final File dataFile;
    /** The form values of the last request. */
    public volatile Map<String, String> lastRequest;

    private BackendServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android/api/getTikoID", this::handle);
        server.start();
    }

    /** Starts on the given port (0 = any free one), answering from dataFile. */
    public static BackendServer start(int port, File dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    /** The base address that the app's backend setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastRequest = form;
        byte[] answer;
        try {
            answer = answer(form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject answer(Map<String, String> form) throws IOException, JSONException {
        String packageName = form.get("package_name");
        JSONObject app = new JSONObject(Files.readString(dataFile.toPath())).optJSONObject(String.valueOf(packageName));
        if (app == null) {
            return new JSONObject().put("status", "error");
        }
        int versionCode;
        try {
            versionCode = Integer.parseInt(form.get("version_code"));
        } catch (NumberFormatException e) {
            versionCode = 0;
        }
        if (versionCode < app.getInt("version_code")) {
            return new JSONObject().put("status", "update").put("package_name", "market://details?id=" + packageName);
        }
        return app.getJSONObject("config").put("status", "success");
    }
}
