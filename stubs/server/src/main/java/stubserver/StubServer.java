// Stand-in for the app's back end (not the real one): an in-memory HTTP server on the JDK HttpServer.
// Serves POST api/<method> (form-encoded, JSON envelope {code, message, serverTime, data}), the IM
// endpoints im/connect|send|pull|read, the pages h5/*.html and file upload/download under files/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new Gson();

    final Store store = new Store();
    private final Map<String, Api.Handler> api = Api.handlers(store);
    private HttpServer http;

    /** Starts a server on the given port (0 picks a free one) with the given settings (see configure). */
    public static StubServer start(int port, String... settings) throws IOException {
        StubServer s = new StubServer();
        s.configure(settings);
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0]);
        System.out.println("stub server on http://localhost:" + s.port() + "/");
    }

    /**
     * Settings are name=value: latestVersion (a version code), latestTitle, latestNotes and latestLink give the newest
     * app version appConfigs announces; without latestVersion it announces none.
     */
    void configure(String... settings) {
        Map<String, String> set = new HashMap<>();
        for (String kv : settings) set.put(kv.substring(0, Math.max(0, kv.indexOf('='))), kv.substring(kv.indexOf('=') + 1));
        synchronized (store) {
            store.latestVersion = !set.containsKey("latestVersion") ? null : Store.M.of("versionNo",
                    Integer.valueOf(set.get("latestVersion")), "title", set.get("latestTitle"), "remark", set.get("latestNotes"),
                    "linkUrl", set.get("latestLink"));
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://localhost:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) { return store.smsCodes.get(phone); }
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("api/")) envelope(ex, () -> callApi(path.substring(4), ex));
            else if (path.startsWith("im/")) envelope(ex, () -> Im.handle(store, path.substring(3), ex));
            else if (path.startsWith("h5/")) send(ex, Pages.page(path.substring(3)), "text/html; charset=utf-8");
            else Files.handle(store, path, ex);
        }
    }

    private Object callApi(String method, HttpExchange ex) throws IOException {
        Api.Handler h = api.get(method);
        if (h == null) throw new ApiError(4040, "unknown method: " + method);
        Req r = new Req(form(ex), ex.getRequestHeaders().getFirst("access-token"), ex);
        synchronized (store) {
            if (!h.open) r.u = store.userByToken(r.token);
            if (!h.open && r.u == null) throw new ApiError(4000, "请先登录");
            if (r.u != null) r.u.lastSeen = System.currentTimeMillis();
            return h.run.apply(r);
        }
    }

    interface Body { Object get() throws IOException; }

    static void envelope(HttpExchange ex, Body body) throws IOException {
        JsonObject o = new JsonObject();
        int code = 0;
        String msg = "";
        Object data = null;
        try {
            data = body.get();
            if (data instanceof Said said) {
                msg = said.message();
                data = said.data();
            }
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 5000;
            msg = "server error: " + e;
        }
        o.addProperty("code", code);
        o.addProperty("message", msg);
        o.addProperty("serverTime", System.currentTimeMillis());
        o.add("data", GSON.toJsonTree(data));
        send(ex, o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    static String text(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Query string and form-encoded body fields together. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String q : new String[]{ex.getRequestURI().getRawQuery(), text(ex)}) {
            if (q == null || q.isEmpty()) continue;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) f.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
        return f;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** A successful answer with a message the app shows to the user. */
    record Said(String message, Object data) {}

    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** One API call: form fields, the signed-in user (if any) and the exchange. */
    static final class Req {
        final Map<String, String> f;
        final String token;
        final HttpExchange ex;
        Store.User u;

        Req(Map<String, String> f, String token, HttpExchange ex) { this.f = f; this.token = token; this.ex = ex; }

        String os(String k) { String v = f.get(k); return v == null || v.isEmpty() ? null : v; }

        String s(String k) {
            String v = os(k);
            if (v == null) throw new ApiError(4001, "缺少参数 " + k);
            return v;
        }

        Integer oi(String k) {
            String v = os(k);
            try { return v == null ? null : (int) Double.parseDouble(v); }
            catch (NumberFormatException e) { throw new ApiError(4001, "参数错误 " + k); }
        }

        int i(String k) { Integer v = oi(k); return v == null ? 0 : v; }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host == null ? "localhost:" + ex.getLocalAddress().getPort() : host) + "/";
        }
    }
}
