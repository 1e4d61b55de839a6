/*
 * Stand-in for the app's remote servers, for tests and local runs: the dispatching API
 * (LondonCabService), its OAuth token endpoint (AuthService), the corporate API
 * (BusinessCorporateService), the shuttle-bus API (ShuttleBusService), the Google Maps web API
 * (GoogleMapsService: geocode, directions), the public-IP look-up (IPAddress_ServicesBuilder), a
 * Realtime-Database-like JSON tree over HTTP (/firebase/<path>.json) and placeholder images.
 * Own code written from the app's calls; it answers from an in-memory store seeded from
 * stubs/server/seed.json. Start: main([port]) or new ApiServer().start(); url() gives the value for
 * the londoncab.api.url system property.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {

    /** Path prefixes: the paths of the app's base URLs, all answered by this one server. */
    public static final String CAB = "/API.V4/api/v1.0/", OAUTH = "/OAuth/", MAPS = "/maps/api/",
            BUS = "/api/", FIREBASE = "/firebase/", IMAGES = "/images/", PAGES = "/pages/";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store;
    private final int requestedPort;
    private HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    public ApiServer() {
        this(0, null);
    }

    /** port 0 picks any free port; a null seed reads stubs/server/seed.json (or -Dlondoncab.stub.seed). */
    public ApiServer(int port, Path seed) {
        this.requestedPort = port;
        this.store = new Store(seed);
        new CabApi(this, store).register();
        new BusApi(this, store).register();
        new MapsApi(this, store).register();
    }

    public synchronized ApiServer start() throws IOException {
        if (http != null) return this;
        // Binds the loopback address only, so unlike the real remote servers it can be reached
        // just from the same machine; port 0 lets the system choose a free port, which url() then
        // reads.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::serve);
        // Requests are served side by side (each under the store's lock), so one may wait for another.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-http");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Scheme, host and port, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Card charges (wallet top-ups, Prime, Gouna packages, shuttle tickets paid by card) are declined
     * unless a test's own call approves them here.
     */
    public void approvePayments(boolean approved) {
        store.paymentsApproved = approved;
    }

    /** What the store now holds for a customer (by id) or a card transaction (by reference), for tests to read. */
    public JsonObject record(String customerOrTransaction) {
        JsonObject c = store.customers.get(customerOrTransaction);
        return c != null ? c : store.transactions.get(customerOrTransaction);
    }

    /** For tests: how many transactions this server issued have had a payment-page outcome reported. */
    public int reportedTransactions() {
        synchronized (store) {
            int n = 0;
            for (JsonObject t : store.transactions.values()) if (t.has("fort_id")) n++;
            return n;
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, null).start();
        System.out.println("Stand-in API server at " + server.url()
                + "  (run the app with -Dlondoncab.api.url=" + server.url() + ")");
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business error: HTTP 200 with a non-2xx body status, as the app's error path reads it. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int id;
        /** The direct payment settings an error 574 hands over, else null. */
        JsonArray directPayment;

        Fail(int id, String message) {
            super(message);
            this.id = id;
        }

        Fail(String message) {
            this(400, message);
        }
    }

    /** A reply sent as it is (no envelope). */
    static final class Reply {
        final int code;
        final String type;
        final byte[] bytes;

        Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final boolean cab;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.parts = template.substring(1).split("/");
            this.handler = handler;
            this.cab = template.startsWith(CAB);
        }
    }

    void on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    static final class Req {
        String method, path, remote;
        Headers headers;
        byte[] body;
        final List<String> p = new ArrayList<>();
        final Map<String, String> q = new LinkedHashMap<>();

        String p(int i) {
            return p.get(i);
        }

        String q(String key) {
            for (Map.Entry<String, String> e : q.entrySet())
                if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            return null;
        }

        double qd(String key) {
            String v = q(key);
            try {
                return v == null || v.isEmpty() ? Double.NaN : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("Invalid value for " + key);
            }
        }

        int qi(String key, int fallback) {
            String v = q(key);
            try {
                return v == null || v.isEmpty() ? fallback : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("Invalid value for " + key);
            }
        }

        String text() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            String t = text().trim();
            if (t.isEmpty()) return JsonNull.INSTANCE;
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException e) {
                throw new Fail("The request body is not valid JSON");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Fail("The request body is missing");
            return e.getAsJsonObject();
        }

        JsonArray arr() {
            JsonElement e = json();
            if (!e.isJsonArray()) throw new Fail("The request body must be a list");
            return e.getAsJsonArray();
        }

        /** A body sent as a JSON string ("abc") or as plain text. */
        String bodyString() {
            String t = text().trim();
            if (t.startsWith("\"")) {
                JsonElement e = json();
                return e.isJsonPrimitive() ? e.getAsString() : "";
            }
            return t;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(500, null, 500, "Server error: " + e);
        }
        String text = reply.type.startsWith("image/") ? null : new String(reply.bytes, StandardCharsets.UTF_8);
        // Every non-image reply has each "{base}" replaced by this server's own URL, so links in
        // seeded data point back here instead of at the real hosts.
        byte[] bytes = text == null ? reply.bytes : text.replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        r.headers = ex.getRequestHeaders();
        r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        r.body = ex.getRequestBody().readAllBytes();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.q.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
        synchronized (store) {
            // Requests under /firebase/ go straight to the in-memory tree, without the route table
            // and without the Authorization check that cab routes get.
            if (r.path.startsWith(FIREBASE)) return Reply.json(200, store.firebase(r.method, r.path.substring(FIREBASE.length()), r.json()));
            if (r.path.startsWith(IMAGES)) return new Reply(200, "image/png", image(r.path.substring(IMAGES.length())));
            if (r.path.startsWith(PAGES))
                return new Reply(200, "text/html; charset=utf-8", ("<html><body><p>" + r.path.substring(PAGES.length())
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            if (r.path.equals("/") || r.path.isEmpty()) {
                // The public-IP look-up: {"ip": ...} with format=json, else plain text.
                JsonObject ip = new JsonObject();
                // The answer is the caller's address as this server sees it, which is always a
                // loopback address because the server listens only on loopback, not the caller's
                // public IP.
                ip.addProperty("ip", r.remote);
                return "json".equals(r.q("format")) ? Reply.json(200, ip)
                        : new Reply(200, "text/plain", r.remote.getBytes(StandardCharsets.UTF_8));
            }
            String[] segs = r.path.substring(1).split("/", -1);
            Route best = null;
            int bestScore = -1;
            List<String> bestParams = null;
            for (Route route : routes) {
                // A route fits when method and segment count match and each literal segment equals
                // the path's (ignoring case); each literal scores one, so GET /a/b/current beats
                // /a/b/{id}, and on a tie the earlier registered route wins.
                if (!route.method.equals(r.method) || route.parts.length != segs.length) continue;
                int score = 0;
                List<String> params = new ArrayList<>();
                boolean ok = true;
                for (int i = 0; i < segs.length && ok; i++) {
                    String part = route.parts[i];
                    if (part.startsWith("{")) params.add(decode(segs[i], false));
                    else if (part.equalsIgnoreCase(segs[i])) score++;
                    else ok = false;
                }
                if (ok && score > bestScore) {
                    best = route;
                    bestScore = score;
                    bestParams = params;
                }
            }
            if (best == null) return envelope(404, null, 404, "No such endpoint: " + r.method + " " + r.path);
            // Only routes under the cab prefix need an Authorization header the store accepts; the
            // refusal goes out as a 401 envelope.
            if (best.cab && !store.authorized(r.headers.getFirst("Authorization")))
                return envelope(401, null, 401, "Authorization has been denied for this request.");
            r.p.addAll(bestParams);
            try {
                Object result = best.handler.handle(r);
                if (result instanceof Reply) return (Reply) result;
                return envelope(200, result, 0, null);
            } catch (Fail f) {
                return envelope(200, null, f.id, f.getMessage(), f.directPayment);
            }
        }
    }

    /** {"status":..,"data":..,"errors":[..]}; an HTTP 200 with errorId != 0 carries a business error. */
    static Reply envelope(int httpCode, Object data, int errorId, String message) {
        return envelope(httpCode, data, errorId, message, null);
    }

    static Reply envelope(int httpCode, Object data, int errorId, String message, JsonArray directPayment) {
        JsonObject body = new JsonObject();
        JsonArray errors = new JsonArray();
        if (message != null) {
            JsonObject e = new JsonObject();
            e.addProperty("id", errorId);
            e.addProperty("message", message);
            if (directPayment != null) e.add("direct_payment_settings", directPayment);
            errors.add(e);
        }
        // With no message the status is 200; otherwise a non-200 HTTP code is used as it is, and
        // on HTTP 200 the error id is used when it lies in 300..599, else 400: Fail(574, ...)
        // gives 574, Fail(700, ...) gives 400.
        int status = message == null ? 200 : httpCode != 200 ? httpCode : errorId >= 300 && errorId < 600 ? errorId : 400;
        body.addProperty("status", status);
        body.add("data", Store.clean(data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data)));
        body.add("errors", errors);
        return Reply.json(httpCode, body);
    }

    private static String decode(String s, boolean query) {
        return URLDecoder.decode(query ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- images

    /** An uploaded picture when one is stored under the name, else a small solid PNG coloured by the name. */
    private byte[] image(String name) throws IOException {
        byte[] uploaded = store.images.get(name);
        if (uploaded != null) return uploaded;
        // Without an upload under the name, the picture is a 32x32 PNG of one colour taken from
        // the name's hash, not a real image; the masks keep each channel between 0x40 and 0x7f.
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
