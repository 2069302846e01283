/*
 * Stand-in for the app's backend servers (not to be had): a small in-memory HTTP server. The app reaches it
 * unchanged through the JVM's proxy setting (http.proxyHost/http.proxyPort), so it gets absolute-URI requests
 * for the real hosts and dispatches on the path alone (case and repeated slashes ignored). It answers in the
 * envelope the app's JsonHolder reads: {"state":200|300|310,"code":0,"msg":"...","data":...}.
 * Each area of endpoints is one class that adds its routes (SessionApi, FileApi ...).
 */
package standin.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    public static final int OK = 200, FAIL = 300, TOKEN_EXPIRED = 310;

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** a raw (non-envelope) answer */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** one request: host, path, the query and form parameters merged, and the uploaded files */
    public static class Call {
        public final String host, path;
        public final Map<String, String> params = new HashMap<>();
        public final List<byte[]> files = new ArrayList<>();
        byte[] body;
        String bodyType;

        Call(String host, String path) {
            this.host = host;
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final Gson GSON = new Gson();

    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final List<String> mLog = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;
    private ExecutorService mExecutor;
    public final SessionApi sessions;
    public final FileApi files;
    public final MessageApi messages;
    public final MemberApi members;
    public final HomeApi home;
    public final TopicApi topics;
    public final ReputationApi reputation;
    public final ComplaintApi complaints;
    public final ShopApi shop;
    public final ActivityApi activities;
    public final CircleApi circle;
    public final RoadApi roads;
    public final standin.im.ImServer im;

    public Backend() {
        sessions = new SessionApi(this);
        files = new FileApi(this);
        messages = new MessageApi(this);
        members = new MemberApi(this);
        home = new HomeApi(this);
        topics = new TopicApi(this);
        reputation = new ReputationApi(this);
        complaints = new ComplaintApi(this);
        shop = new ShopApi(this);
        activities = new ActivityApi(this);
        circle = new CircleApi(this);
        roads = new RoadApi(this);
        im = new standin.im.ImServer(this);
    }

    /** starts the server and points the JVM's HTTP proxy setting at it */
    public static Backend startWithProxy() throws IOException {
        Backend b = new Backend();
        b.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(b.port()));
        return b;
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        mServer.start();
        im.start();
        log("backend listening on 127.0.0.1:" + port());
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        im.stop();
        mServer.stop(0);
        mExecutor.shutdownNow();
        files.clear();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** adds an endpoint; path as the app writes it, e.g. "/User/login" */
    public void route(String path, Route route) {
        mRoutes.put(normalize(path), route);
    }

    public void log(String line) {
        mLog.add(line);
        System.out.println("[backend] " + line);
    }

    /** what the server has logged so far (SMS codes included) */
    public List<String> log() {
        synchronized (mLog) {
            return new ArrayList<>(mLog);
        }
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(OK, "", data);
    }

    public static Map<String, Object> fail(String msg) {
        return envelope(FAIL, msg, null);
    }

    public static Map<String, Object> envelope(int state, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("code", state == OK ? 0 : state);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/").toLowerCase();
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        try {
            String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                    : ex.getRequestHeaders().getFirst("Host");
            Call call = new Call(host, normalize(ex.getRequestURI().getRawPath()));
            parseQuery(ex.getRequestURI().getRawQuery(), call.params);
            call.bodyType = ex.getRequestHeaders().getFirst("Content-Type");
            call.body = readAll(ex.getRequestBody());
            parseBody(call);
            Route route = mRoutes.get(call.path);
            log(ex.getRequestMethod() + " " + host + call.path + " " + call.params.keySet());
            result = route == null ? new Raw(404, "application/json; charset=UTF-8",
                    GSON.toJson(envelope(404, "not found", null)).getBytes(StandardCharsets.UTF_8)) : route.handle(call);
        } catch (Exception e) {
            log("error " + e);
            result = new Raw(500, "application/json; charset=UTF-8",
                    GSON.toJson(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = result instanceof Raw ? (Raw) result
                : new Raw(200, "application/json; charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseBody(Call call) throws IOException {
        String type = call.bodyType == null ? "" : call.bodyType.toLowerCase();
        if (call.body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(call.body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(call, call.bodyType.substring(call.bodyType.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            call.files.add(call.body);
        }
    }

    private static void parseMultipart(Call call, String boundary) throws IOException {
        byte[] b = call.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(b, delim, 0);
        while (start >= 0) {
            int headStart = start + delim.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(b, delim, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            if (attr(head, "filename") == null) {
                call.params.put(attr(head, "name"), new String(data, StandardCharsets.UTF_8));
            } else {
                call.files.add(data);
            }
            start = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
