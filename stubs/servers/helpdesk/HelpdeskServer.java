// Stand-in for the helpdesk's HTTP API (the servers behind APIddress and Internet.CHAT_MAIN_IP), which can't be had
// here. Listens on 127.0.0.1 only, keeps its data in memory (seeded from seed.json beside this file) and computes each
// reply from that data and the request. Each part of the app registers its routes from its own *Api class.
package helpdesk;

import com.example.api.APIddress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class HelpdeskServer {
    public static final String SEED = "stubs/servers/helpdesk/seed.json";

    /** One request: its path, its query and form parameters (both naming styles) and its raw body. */
    public static class Req {
        public String path, method, body = "";
        public final Map<String, String> params = new HashMap<>();
        public JsonObject user;

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public final JsonObject data;
    public final HttpServer http;
    public final String base;
    private final Map<String, Function<Req, String>> routes = new LinkedHashMap<>();
    /** the random tokens handed out by getrand.php */
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** requests being answered, and when the last one was: a test waits on them for the app to settle */
    public final AtomicInteger busy = new AtomicInteger();
    public volatile long lastServed;

    public HelpdeskServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", counted(this::handle));
        StartApi.register(this);
        TicketApi.register(this);
        CompanyApi.register(this);
        AppsApi.register(this);
        RemoteApi.register(this);
        FileApi.register(this);
        ChatApi.register(this);
    }

    public static HelpdeskServer start(int port) throws IOException {
        HelpdeskServer s = new HelpdeskServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        HelpdeskServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("helpdesk stand-in on " + s.base);
    }

    public void stop() {
        http.stop(0);
    }

    HttpHandler counted(HttpHandler h) {
        return ex -> {
            busy.incrementAndGet();
            try {
                h.handle(ex);
            } finally {
                lastServed = System.currentTimeMillis();
                busy.decrementAndGet();
            }
        };
    }

    /** Registers a route under an APIddress path (its trailing "?" dropped). */
    public void route(String path, Function<Req, String> handler) {
        routes.put(path.endsWith("?") ? path.substring(0, path.length() - 1) : path, handler);
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getRawPath();
        r.method = ex.getRequestMethod();
        parse(ex.getRequestURI().getRawQuery(), r.params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int cs = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        r.body = bytes.toString(cs < 0 ? "UTF-8" : type.substring(cs + 8).trim());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.params);
        Function<Req, String> h = routes.get(r.path);
        String reply;
        int status = 200;
        if (h == null) {
            status = 404;
            reply = "no such script " + r.path;
        } else {
            try {
                synchronized (this) {
                    reply = h.apply(r);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = String.valueOf(e);
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    // ---- data ----

    /** A part's own seed file beside this one, e.g. seed("tickets") reads tickets.json. */
    public static JsonObject seed(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/servers/helpdesk/" + name + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonArray arr(String name) {
        return data.getAsJsonArray(name);
    }

    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : arr(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    public static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- auth ----

    /** The user named by UserName or user_name. */
    public JsonObject named(Req r) {
        String name = r.p("UserName").isEmpty() ? r.p("user_name") : r.p("UserName");
        return find("users", "userName", name);
    }

    /** The pass phrase the app builds from a random token and the password (see RequsetManagerApp.getPass). */
    static final int TOKEN = 16;

    public static String phrase(String token, String password) {
        return token + "_" + md5(token + password);
    }

    /** The user whose pass phrase (PassPhrase or pass_phrase) checks out, or null. */
    public JsonObject auth(Req r) {
        JsonObject u = named(r);
        if (u == null) return null;
        String phrase = r.p("PassPhrase").isEmpty() ? r.p("pass_phrase") : r.p("PassPhrase");
        int cut = phrase.indexOf('_');
        if (cut < 0 || !tokens.contains(phrase.substring(0, cut))) return null;
        if (!phrase(phrase.substring(0, cut), s(u, "password")).equals(phrase)) return null;
        r.user = u;
        return u;
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reply shapes ----

    /** "APIResult;<code>;<payload>;" */
    public static String apiResult(String code, String payload) {
        return "APIResult;" + code + ";" + (payload == null ? "" : payload + ";");
    }

    /** {"code":code,"message":..,"data":data} */
    public static String json(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o.toString();
    }

    public static String b64(String text, String charset) {
        return Base64.getEncoder().encodeToString(text.getBytes(Charset.forName(charset)));
    }
}
