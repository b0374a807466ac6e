// Replacement for the app's backend (https://v2.backend.example) and its media hosts
// (http://v2.media-host.example and the other .example hosts), which cannot be reached here.
// HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80; the JVM reaches it through the hosts file
// beside it (-Djdk.net.hosts.file) and trusts its self-signed certificate (-Djavax.net.ssl.trustStore).
// Run: java stubs/server/BackendServer.java [--latest-version V] [--redirect-package P] [--seconds N]
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    /** The folder of this server: words.txt, apps.txt and files/. */
    public static final Path HOME = Path.of(System.getProperty("stubs.server.home", "stubs/server"));
    public volatile String latestVersion = "1.0";
    public volatile String redirectPackage = "";
    /** The Bearer token the last backend request carried ("" for none). */
    public volatile String lastBearer;
    private HttpsServer https;
    private HttpServer http;

    public void start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.server.keystore", "target/stub-server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::backend);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::media);
        http.start();
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    private void backend(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        lastBearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/api/access-token")) {
            send(ex, 200, "{\"access_token\": \"" + UUID.randomUUID() + "\", \"expires_in\": 3600}");
        } else if (path.equals("/api/dictionaries/thesaurus-collocations/version")) {
            int update = compareVersions(param(query, "app_version"), latestVersion) < 0 ? 1 : 0;
            send(ex, 200, "{\"success\": true, \"data\": {\"update\": " + update + ", \"payment\": 0, \"package\": \""
                    + json(redirectPackage) + "\"}}");
        } else if (path.equals("/api/dictionaries/thesaurus-collocations/home")) {
            String created = param(body, "created");
            LocalDate date = created == null || created.isEmpty() ? LocalDate.now() : LocalDate.parse(created);
            List<String> words = lines("words.txt");
            String word = words.get((int) Math.floorMod(date.toEpochDay(), (long) words.size()));
            String html = "<h2>Word of the day, " + date + "</h2><p><a href=\"/dictionary/" + word + "\">" + word + "</a></p>";
            send(ex, 200, "{\"success\": true, \"data\": {\"content\": \"" + json(html) + "\"}}");
        } else if (path.equals("/api/moreapp/list")) {
            String type = param(query, "type");
            String apps = lines("apps.txt").stream().map(l -> l.split("\t"))
                    .filter(f -> f[1].equals(type))
                    .map(f -> "{\"id\": " + f[0] + ", \"name\": \"" + json(f[2]) + "\", \"pack\": \"" + json(f[3])
                            + "\", \"img\": \"http://v2.media-host.example/resources/apps/" + f[3] + ".png\", \"rate\": " + f[4] + "}")
                    .collect(Collectors.joining(", "));
            send(ex, 200, "{\"success\": true, \"data\": [" + apps + "]}");
        } else {
            send(ex, 404, "{\"success\": false}");
        }
    }

    /** GET /resources/.../NAME: the file NAME under files/, else 404. */
    private void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Path file = HOME.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
        if (!path.startsWith("/resources/") || !Files.isRegularFile(file)) {
            send(ex, 404, "not found");
            return;
        }
        byte[] data = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static String param(String form, String name) {
        if (form == null) return null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static List<String> lines(String name) throws IOException {
        return Files.readAllLines(HOME.resolve(name)).stream().filter(l -> !l.isBlank() && !l.startsWith("#")).collect(Collectors.toList());
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        long seconds = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--latest-version")) server.latestVersion = args[i + 1];
            if (args[i].equals("--redirect-package")) server.redirectPackage = args[i + 1];
            if (args[i].equals("--seconds")) seconds = Long.parseLong(args[i + 1]);
        }
        server.start();
        System.out.println("backend replacement on 127.0.0.1:443 and :80");
        if (seconds > 0) {
            Thread.sleep(seconds * 1000);
            server.stop();
        }
    }
}
