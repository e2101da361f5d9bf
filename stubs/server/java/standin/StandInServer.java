// Stand-in for every server the app calls (the guide's content, order and rating servers, the geocoders, flights and
// weather): one JDK HTTP server on 127.0.0.1:80 that dispatches on the Host header to the handlers each feature registers.
// Today the guide (config, database, images, pages), the weather, the shop, the flights, the guide network's lists, the offline area, the geocoders and the place details have handlers; any other request answers 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Answers one request. */
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    /** One request as the server received it. */
    public static final class Recorded {
        public final String host, method, path, body;

        Recorded(String host, String method, String path, String body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + (body.isEmpty() ? "" : " [" + body + "]");
        }
    }

    /** A request being answered: its parts, its query and form parameters, and the ways to answer it. */
    public static final class Call {
        public final String host, method, path, body;
        public final byte[] raw;
        public final Map<String, String> params = new LinkedHashMap<>();
        final HttpExchange exchange;

        Call(HttpExchange exchange, String host, byte[] raw) {
            this.exchange = exchange;
            this.host = host;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            parseParams(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseParams(body);
            if (type != null && type.startsWith("multipart/form-data")) params.putAll(ContactHandlers.multipart(type, raw));
        }

        private void parseParams(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public void send(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }

        public void sendText(int status, String text) throws IOException {
            send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public void sendJson(String json) throws IOException {
            send(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final int PORT = 80;
    /** Under this key the running server leaves its stop action, so a test sandbox's own copy of this class can end it. */
    private static final String RUNNING_KEY = "standin.server.stop";

    private static StandInServer instance;

    private final HttpServer server;
    private final Map<String, Map<String, Handler>> handlers = new LinkedHashMap<>();
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private volatile boolean reachable = true;

    /** The sample guide: its config, main database and images. */
    public final GuideHandlers guide;
    /** The shop and its order server. */
    public final ShopHandlers shop;
    /** The place details and the posts about places. */
    public final ContactHandlers contacts;

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized StandInServer start() {
        if (instance != null) return instance;
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof Runnable) ((Runnable) other).run();
        try {
            instance = new StandInServer();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on 127.0.0.1:" + PORT + ": " + e, e);
        }
        System.getProperties().put(RUNNING_KEY, (Runnable) instance::stop);
        return instance;
    }

    private StandInServer() throws IOException {
        guide = new GuideHandlers(this);
        new WeatherHandler(this);
        new PageHandler(guide);
        shop = new ShopHandlers(this);
        new FlightsHandlers(this);
        new RelationsHandler(this);
        new OfflineArea(this, guide);
        new GeocoderHandlers(this);
        new InvitationHandler(guide);
        contacts = new ContactHandlers(guide, shop);
        // Bound only once every feature has its data, so a failed start leaves the port free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (StandInServer.class) {
            if (instance == this) instance = null;
        }
        System.getProperties().remove(RUNNING_KEY);
    }

    /** Answers requests to host whose path starts with pathPrefix (the longest registered prefix wins). */
    public synchronized void handle(String host, String pathPrefix, Handler h) {
        handlers.computeIfAbsent(host.toLowerCase(), k -> new LinkedHashMap<>()).put(pathPrefix, h);
    }

    public List<Recorded> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    public void clearRequests() {
        requests.clear();
    }

    /** false: every request has its connection closed unanswered, as when the servers cannot be reached. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Back to the state after start: reachable, empty log, the guide as its data says. */
    public void reset() {
        reachable = true;
        requests.clear();
        guide.reset();
        shop.reset();
        contacts.reset();
    }

    /** stubs/server/data of the project the JVM runs in. */
    public static File dataDir() {
        return new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    /** target/standin: what the server builds from its data. */
    public static File workDir() {
        File dir = new File(System.getProperty("user.dir"), "target/standin");
        dir.mkdirs();
        return dir;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            requests.add(new Recorded(host, exchange.getRequestMethod(), exchange.getRequestURI().toString(), body));
            if (!reachable) {
                // Closing before any answer ends the connection, so the client sees a failed request.
                exchange.close();
                return;
            }
            Call call = new Call(exchange, host, raw);
            Handler handler = find(host, call.path);
            if (handler == null) {
                call.sendText(404, "no such page: http://" + host + call.path);
            } else {
                handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException alreadyAnswered) {
                // the answer had begun: closing below cuts it short
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Handler find(String host, String path) {
        Map<String, Handler> byPrefix = handlers.get(host);
        if (byPrefix == null) return null;
        String best = null;
        for (String prefix : byPrefix.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return best == null ? null : byPrefix.get(best);
    }

    /** Runs the server alone, for trying it with curl (the host names resolve through stubs/server/hosts or curl's --resolve). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + PORT + "; database " + instance.guide.databaseFile()
                + " (" + instance.guide.databaseSize() + " bytes, md5 " + instance.guide.databaseHash() + ")");
        Thread.currentThread().join();
    }
}
