/*
 * Stand-in for the app's backend, which is not to be had: a small working replacement that
 * serves the sync links from its own data set (stubs/backend/data.json) and stores what the app
 * posts, so that later answers show it. It listens on this machine's ports 80 (http) and 443
 * (https); stubs/backend/hosts points the app's .example hosts at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    public static final String DIR = System.getProperty("backend.dir", "stubs/backend");

    private static Backend running;

    /** Records by type (page, news, keyword, category, profileupdate, profiledelete). */
    private final Map<String, JSONArray> records = new HashMap<>();
    /** What the app posted, by link (news/create, suggestion/create ...): the form fields of each post. */
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the backend once per JVM, with its data set as the file holds it. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend backend = new Backend();
            backend.reset();
            backend.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            backend.http.createContext("/", backend::handle);
            backend.http.start();
            backend.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            backend.https.setHttpsConfigurator(new HttpsConfigurator(backend.sslContext()));
            backend.https.createContext("/", backend::handle);
            backend.https.start();
            running = backend;
        }
        return running;
    }

    /** Stops answering, as an unreachable backend does; start() brings it back. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    /** Puts the data set back as the file holds it and forgets what was posted. */
    public synchronized void reset() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8));
        records.clear();
        received.clear();
        for (String type : new String[]{"page", "news", "keyword", "category", "profileupdate", "profiledelete"}) {
            records.put(type, data.getJSONArray(type));
        }
    }

    private SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(Paths.get(DIR, "keystore.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        // The JDK's TLS classes read the EC curves once, from the first provider that has them.
        // Under Robolectric that is Conscrypt, which lacks some, so they are read without it.
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                Security.removeProvider("Conscrypt");
                try {
                    context.createSSLEngine();
                } finally {
                    Security.insertProviderAt(providers[i], i + 1);
                }
            }
        }
        return context;
    }

    /** The form fields of every post to this link (e.g. "suggestion/create"), oldest first. */
    public synchronized List<Map<String, String>> received(String link) {
        return new ArrayList<>(received.getOrDefault(link, new ArrayList<>()));
    }

    /** Adds a record of a type, changed now: the next sync of that type brings it. */
    public synchronized JSONObject add(String type, JSONObject record) throws JSONException {
        record.put("changed", Instant.now().getEpochSecond());
        records.get(type).put(record);
        return record;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "");
        String[] parts = path.split("/");
        String answer;
        int status = 200;
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                answer = post(path, form(exchange));
            } else if (records.containsKey(parts[0]) && parts.length > 1) {
                answer = changedSince(parts[0], Long.parseLong(parts[parts.length - 1])).toString();
            } else {
                status = 404;
                answer = "{\"error\":\"not found\"}";
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            answer = "{\"error\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The records of a type changed at or after a time in seconds; member deletions as bare ids. */
    private JSONArray changedSince(String type, long since) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray all = records.get(type);
        for (int i = 0; i < all.length(); i++) {
            JSONObject record = all.getJSONObject(i);
            if (record.getLong("changed") >= since) {
                result.put(type.equals("profiledelete") ? record.get("id") : record);
            }
        }
        return result;
    }

    private String post(String link, Map<String, String> fields) throws JSONException {
        if (link.equals("news/create")) {
            JSONObject news = new JSONObject(fields.get("news"));
            if (news.optString("title").isEmpty() || news.optString("content").isEmpty()) {
                return "{\"error\":\"title and content are needed\"}";
            }
            JSONArray all = records.get("news");
            int id = 0;
            for (int i = 0; i < all.length(); i++) {
                id = Math.max(id, all.getJSONObject(i).getInt("id"));
            }
            news.put("id", id + 1);
            news.put("created_at", Instant.now().getEpochSecond());
            add("news", news);
        }
        String object = link.split("/")[0];
        if (fields.containsKey(object)) {
            new JSONObject(fields.get(object));
        } else if (object.equals("devices") && fields.getOrDefault("token", "").isEmpty()) {
            return "{\"error\":\"token is needed\"}";
        }
        received.computeIfAbsent(link, k -> new ArrayList<>()).add(fields);
        return "{\"success\":true}";
    }

    /** Query and body fields, URL-decoded; a body that is no form is kept whole under "". */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            if (!text.contains("=")) {
                fields.put("", text);
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }
}
