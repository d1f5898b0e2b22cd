/*
 * Backend replacement (stubs/server): the HTTPS server that stands in for the app's backend. It
 * listens on 127.0.0.1:443 (property backend.port) and answers for every host the app names
 * (svod.example, vod-service.example, tv-service.example; the module URLs in the config response
 * point back here): client_api.php (Api), the localisation XLIFF, generated images and HLS streams
 * (Media), the onboarding and package web pages, the log ingest, and a few /_backend/ endpoints
 * for drivers and tests. Its certificate comes from target/backend/keystore.p12, made at build time
 * by stubs/server/backend-setup.sh. Env BACKEND_ADDRESS: another loopback address to listen on
 * (the build's hosts file names the same), so runs side by side don't share 127.0.0.1:443.
 *
 * In-process use: BackendServer.ensureStarted(). Inside a Robolectric sandbox the class is loaded
 * again by the sandbox's class loader, so the static methods hand over to the copy on the system
 * class loader: one server and one state per JVM, whatever the sandbox.
 * Alone: main() (see README, "Backend replacement").
 */
package co.quarevio.spectartv.backend;

import static co.quarevio.spectartv.backend.J.o;
import static co.quarevio.spectartv.backend.J.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Serves every request through one handler. ensureStarted loads the PKCS12 keystore, wraps it in a
 * TLS context and binds exchange to "/". exchange reads the body and dispatches on the path in
 * route; an Api.Failure becomes its own status and body, and any other runtime error becomes a
 * JSON 500. The Api instance and the RECEIVED list are shared by all eight pool threads. reset
 * swaps in a fresh Api over a new Catalog and empties the records, and ensureStarted calls it
 * before binding, so each start begins from the seed.
 */
public final class BackendServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String PASSWORD = "changeit";
    private static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static HttpsServer server;
    private static ExecutorService pool;
    private static volatile Api api;

    private BackendServer() {
    }

    // ---- in-process API -----------------------------------------------------------------------

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (shared() != null) {
            delegate("ensureStarted");
            return;
        }
        if (server != null) return;
        int port = Integer.getInteger("backend.port", 443);
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore())) {
                keys.load(in, PASSWORD.toCharArray());
            }
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext tls = new SSLContext(new FirstProviderTls(kmf.getKeyManagers()), null, "TLS") { };
            reset();
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getenv().getOrDefault("BACKEND_ADDRESS", "127.0.0.1"), port), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", BackendServer::exchange);
            pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.start();
            server = s;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("backend server could not start on 127.0.0.1:" + port + " (keystore "
                    + keystore() + "; made by stubs/server/backend-setup.sh during the Maven build)", e);
        }
    }

    public static synchronized void stop() {
        if (shared() != null) {
            delegate("stop");
            return;
        }
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** Drops everything the run changed: state comes back from the seed, the EPG is laid out around now, records are cleared. */
    public static synchronized void reset() {
        if (shared() != null) {
            delegate("reset");
            return;
        }
        api = new Api(new Catalog(Api.now()), BackendServer::record);
        RECEIVED.clear();
    }

    /**
     * What the log ingest ("log" and "watch", by target_index), the notification callbacks
     * ("notification") and config/identify ("identify": the device and its push token) received,
     * oldest first, each as JSON {"kind",...}; null kind gives all.
     */
    @SuppressWarnings("unchecked")
    public static List<String> received(String kind) {
        if (shared() != null) return (List<String>) delegate("received", kind);
        List<String> out = new ArrayList<>();
        synchronized (RECEIVED) {
            for (String r : RECEIVED) if (kind == null || kind.equals(s(JsonParser.parseString(r).getAsJsonObject(), "kind"))) out.add(r);
        }
        return out;
    }

    /**
     * Logs in as the onboarding page does and returns the JSON the page hands to the app's bridge
     * (androidJsInterface.close): {"type":"Login","loginResponse":<UserProfile>,"rememberPassword":true}.
     * The device is the one with this uuid, or the last one that called config/identify when uuid is null.
     */
    public static String loginCloseJson(String username, String password, String uuid) {
        if (shared() != null) return (String) delegate("loginCloseJson", username, password, uuid);
        ensureStarted();
        return o("type", "Login", "loginResponse", api.login(api.sessionOf(uuid), username, password), "rememberPassword", true).toString();
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("Backend replacement on https://127.0.0.1:" + Integer.getInteger("backend.port", 443)
                + " for svod.example, vod-service.example, tv-service.example; seed user demo / demo1234");
        Thread.currentThread().join();
    }

    private static File keystore() {
        String explicit = System.getProperty("backend.keystore");
        if (explicit != null) return new File(explicit);
        String trust = System.getProperty("javax.net.ssl.trustStore");
        return trust != null ? new File(new File(trust).getParentFile(), "keystore.p12") : new File("target/backend/keystore.p12");
    }

    /** The copy of this class on the system class loader when this one was loaded by another loader (a Robolectric sandbox). */
    private static Class<?> shared() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (BackendServer.class.getClassLoader() == system) return null;
        try {
            Class<?> c = Class.forName(BackendServer.class.getName(), true, system);
            return c == BackendServer.class ? null : c;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object delegate(String name, Object... args) {
        try {
            for (Method m : shared().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(null, args);
            }
            throw new IllegalStateException("no " + name);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * TLS from whichever provider is first when a connection comes in. Under Robolectric that is
     * Conscrypt, and SunJSSE's server engine fails once Conscrypt is first (it answers SunJSSE's EC
     * and key look-ups), so a context made before Robolectric's set-up must not be kept.
     */
    private static final class FirstProviderTls extends SSLContextSpi {
        private final KeyManager[] keys;
        private final Map<String, SSLContext> made = new ConcurrentHashMap<>();

        FirstProviderTls(KeyManager[] keys) {
            this.keys = keys;
        }

        private SSLContext current() {
            Provider first = Security.getProviders("SSLContext.TLS")[0];
            return made.computeIfAbsent(first.getName(), name -> {
                try {
                    SSLContext c = SSLContext.getInstance("TLS", first);
                    c.init(keys, null, null);
                    return c;
                } catch (java.security.GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        /**
         * Ignores the key managers, trust managers and random source passed to init, unlike a
         * plain SSLContext, which takes them. The keys come only from the constructor, and
         * current() always initialises each provider's context with those keys and null trust
         * managers and random source.
         */
        @Override protected void engineInit(KeyManager[] k, TrustManager[] t, SecureRandom r) { }
        @Override protected SSLSocketFactory engineGetSocketFactory() { return current().getSocketFactory(); }
        @Override protected SSLServerSocketFactory engineGetServerSocketFactory() { return current().getServerSocketFactory(); }
        @Override protected SSLEngine engineCreateSSLEngine() { return current().createSSLEngine(); }
        @Override protected SSLEngine engineCreateSSLEngine(String host, int port) { return current().createSSLEngine(host, port); }
        @Override protected SSLSessionContext engineGetServerSessionContext() { return current().getServerSessionContext(); }
        @Override protected SSLSessionContext engineGetClientSessionContext() { return current().getClientSessionContext(); }
        @Override protected SSLParameters engineGetDefaultSSLParameters() { return current().getDefaultSSLParameters(); }
        @Override protected SSLParameters engineGetSupportedSSLParameters() { return current().getSupportedSSLParameters(); }
    }

    private static void record(String kind, JsonObject what) {
        what.addProperty("kind", kind);
        RECEIVED.add(what.toString());
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private static void exchange(HttpExchange ex) {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            try {
                route(ex, ex.getRequestMethod(), path, query, body);
            } catch (Api.Failure f) {
                send(ex, f.status, JSON, f.body().toString());
            } catch (RuntimeException e) {
                send(ex, 500, JSON, o("error", o("message", String.valueOf(e), "status", 500)).toString());
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void route(HttpExchange ex, String method, String path, String query, String body) throws IOException {
        if (path.startsWith("/client_api.php/image/")) {
            send(ex, 200, "image/png", Media.png(imageKey(path), number(path, "width", 160), number(path, "height", 90)));
        } else if (path.startsWith("/client_api.php/")) {
            send(ex, 200, JSON, api.handle(method, path.substring("/client_api.php/".length()), body).toString());
        } else if (path.startsWith("/localization/")) {
            send(ex, 200, "application/xml; charset=utf-8", api.cat.xliff());
        } else if (path.startsWith("/ingest/")) {
            JsonObject logged = J.parse(body);
            record("watching_activity_log".equals(s(logged, "target_index")) ? "watch" : "log", o("path", path, "body", logged));
            send(ex, 200, JSON, o("status", "ok").toString());
        } else if (path.startsWith("/stream/")) {
            stream(ex, path, query);
        } else if (path.equals("/onboarding/login/submit")) {
            Map<String, String> form = form(body, ex.getRequestHeaders().getFirst("Content-Type"));
            String sid = form.containsKey("session_id") ? form.get("session_id") : api.sessionOf(form.get("uuid"));
            JsonObject profile = api.login(sid, form.get("username"), form.get("password"));
            send(ex, 200, JSON, o("type", "Login", "loginResponse", profile, "rememberPassword", !"false".equals(form.get("remember"))).toString());
        } else if (path.startsWith("/onboarding/login")) {
            send(ex, 200, "text/html; charset=utf-8", page("login.html", ""));
        } else if (path.startsWith("/onboarding/package/overview")) {
            StringBuilder items = new StringBuilder();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject u : J.objs(api.cat.seed, "users")) {
                for (JsonObject p : J.objs(u, "packages")) {
                    if (seen.add(s(p, "code"))) items.append("<li data-id=\"").append(s(p, "id")).append("\">")
                            .append(Catalog.xml(s(p, "name"))).append(" (").append(s(p, "code")).append(")</li>\n");
                }
            }
            send(ex, 200, "text/html; charset=utf-8", page("package.html", items.toString()));
        } else if (path.equals("/_backend/received")) {
            JsonArray all = new JsonArray();
            String kind = form(query, null).get("kind");
            received(kind).forEach(r -> all.add(JsonParser.parseString(r)));
            send(ex, 200, JSON, all.toString());
        } else if (path.equals("/_backend/reset") && method.equals("POST")) {
            reset();
            send(ex, 200, JSON, o("status", "reset").toString());
        } else if (path.equals("/_backend/ping")) {
            send(ex, 200, JSON, o("status", "up").toString());
        } else {
            throw new Api.Failure(404, "Nothing at " + path);
        }
    }

    private static final Pattern STREAM = Pattern.compile("/stream/hls/(\\w+)/(\\w+)/(index\\.m3u8|seg-?\\d+\\.mp3)");
    private static final Pattern DASH = Pattern.compile("/stream/mpegdash/(\\w+)/(\\w+)/(manifest\\.mpd|init\\.mp4|seg(\\d+)\\.m4s)");
    private static final Pattern CAPTIONS = Pattern.compile("/stream/captions/(\\w+)/(\\w+)\\.srt");

    private static void stream(HttpExchange ex, String path, String query) throws IOException {
        Matcher m = STREAM.matcher(path);
        Matcher c = CAPTIONS.matcher(path);
        Matcher dash = DASH.matcher(path);
        if (dash.matches() && api.cat.videos.containsKey(dash.group(2))) {
            if (dash.group(4) != null) send(ex, 200, "audio/mp4", Media.mediaSegment(Long.parseLong(dash.group(4))));
            else if (dash.group(3).equals("init.mp4")) send(ex, 200, "audio/mp4", Media.initSegment());
            else send(ex, 200, "application/dash+xml", Media.mpd(Catalog.seconds(s(api.cat.videos.get(dash.group(2)), "duration"))));
        } else if (m.matches() && m.group(3).endsWith(".mp3")) {
            send(ex, 200, "audio/mpeg", Media.segment(Long.parseLong(m.group(3).replaceAll("seg|\\.mp3", ""))));
        } else if (m.matches()) {
            JsonObject v = api.cat.videos.get(m.group(2));
            boolean live = m.group(1).equals("live") || m.group(1).equals("catchup");
            if (!live && v == null || live && !api.cat.channels.containsKey(m.group(2))) throw new Api.Failure(404, "No stream " + path);
            int seconds = m.group(1).equals("trailer") ? 60 : live ? 0 : Catalog.seconds(s(v, "duration"));
            send(ex, 200, "application/vnd.apple.mpegurl", Media.playlist(m.group(1), seconds, number(query.replace('=', '/'), "delay", 0)));
        } else if (c.matches() && api.cat.videos.containsKey(c.group(1))) {
            send(ex, 200, "application/x-subrip; charset=utf-8", Media.srt(s(api.cat.videos.get(c.group(1)), "title"), c.group(2)));
        } else {
            throw new Api.Failure(404, "No stream " + path);
        }
    }

    private static String imageKey(String path) {
        Matcher m = Pattern.compile("/(video_id|epg_program_id|category_id|album_id|listing_id|logo)/([^/]+)").matcher(path);
        return m.find() ? m.group(1) + m.group(2) : path;
    }

    private static int number(String path, String key, int fallback) {
        Matcher m = Pattern.compile("(?:^|[/&])" + key + "/(\\d+)").matcher(path);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }

    /** A JSON object body or a form/query string as a flat map. */
    private static Map<String, String> form(String body, String contentType) {
        Map<String, String> out = new java.util.HashMap<>();
        if (contentType != null && contentType.contains("json") || body.trim().startsWith("{")) {
            J.parse(body).entrySet().forEach(e -> out.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString()));
            return out;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String page(String name, String items) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/web/" + name)) {
            if (in == null) throw new Api.Failure(404, "No page " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{{packages}}", items);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
