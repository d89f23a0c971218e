// Stands in for the app's newsroom backend (test stand-in): HTTP plumbing, tokens, files, the VOD upload stand-in, entry points.
package zpserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Run: {@code java -Dzp.port=8090 -Dzp.data=stubs/server/seed.json zpserver.Server}.
 * Tests: {@code Server s = Server.start(0, null); s.baseUrl(); s.lastCode(phone); s.expireTokens(); s.stop();}
 * Settings (system properties, seconds): zp.tokenTtl (7200), zp.refreshTtl (604800), zp.vodTtl (900), zp.codeTtl (300).
 */
public class Server {
    public static final String DEFAULT_DATA = "stubs/server/seed.json";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final Store store;
    final String base;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "zpserver");
        t.setDaemon(true);
        return t;
    });

    long tokenTtl = Long.getLong("zp.tokenTtl", 7200) * 1000;
    long refreshTtl = Long.getLong("zp.refreshTtl", 7 * 86400) * 1000;
    long vodTtl = Long.getLong("zp.vodTtl", 900) * 1000;
    long codeTtl = Long.getLong("zp.codeTtl", 300) * 1000;
    volatile boolean refuseUpload;

    static final class Grant { String userId; volatile long expires; String fileName; String keyId, keySecret; }
    static final class Stored { byte[] bytes; String name, type, ownerId; }
    static final class VodVideo { String videoId, userId, fileName, title, fileId, resourceId; long size; }

    final Map<String, Grant> tokens = new ConcurrentHashMap<>();
    final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, Grant> vodTokens = new ConcurrentHashMap<>();
    final Map<String, String[]> codes = new ConcurrentHashMap<>();   // phone -> {code, expiry ms}
    final Map<String, String> lastCodes = new ConcurrentHashMap<>(); // phone -> last code sent
    final Map<String, Stored> files = new ConcurrentHashMap<>();
    final Map<String, VodVideo> videos = new ConcurrentHashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Res> failNext = new ConcurrentHashMap<>();      // path -> the reply its next request gets
    private Api api;

    interface Handler { Object handle(Req r) throws Exception; }
    static final class Route { String method; boolean auth; Handler h; }

    /** One parsed request: query, form and multipart text fields all land in p; file parts in parts. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Stored> parts = new LinkedHashMap<>();
        JsonObject json;
        byte[] body;
        HttpExchange ex;
        Store.User user;
        String s(String k) { return p.get(k); }
        String s(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
        int i(String k, int def) {
            try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return def; }
        }
    }

    /** A raw reply; anything else a handler returns is sent as JSON with status 200. */
    static final class Res {
        int status; String type; byte[] body;
        Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private Server(int port, String dataFile) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Path data = Paths.get(dataFile == null ? System.getProperty("zp.data", DEFAULT_DATA) : dataFile);
        store = Store.load(data, base);
        api = new Api(this);
        api.register();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        log("newsroom backend stand-in at " + base + " (data " + data + ")");
    }

    public static Server start(int port, String dataFile) throws Exception { return new Server(port, dataFile); }

    public static Server start(int port) throws Exception { return new Server(port, null); }

    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS login code sent to this phone (also printed to the log), or null. */
    public String lastCode(String phone) { return lastCodes.get(phone); }

    /** Makes every access token issued so far expired; refresh tokens stay valid. */
    public void expireTokens() { tokens.values().forEach(g -> g.expires = 0); }

    public void expireRefreshTokens() { refreshTokens.values().forEach(g -> g.expires = 0); }

    /** Makes every VOD upload credential issued so far expired. */
    public void expireVodTokens() { vodTokens.values().forEach(g -> g.expires = 0); }

    /** Makes the next file upload (not a VOD upload) fail, once. */
    public void refuseNextUpload() { refuseUpload = true; }

    /** Makes the next request to this path (as the routes name it) get this status and body, once: a gateway's error page, say. */
    public void failNext(String path, int status, String body) {
        failNext.put(path, new Res(status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** The live state, for tests that want to look inside. Lock on it when reading while the server runs. */
    public Store store() { return store; }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("zp.port", 8090), System.getProperty("zp.data", DEFAULT_DATA));
        Thread.currentThread().join();
    }

    static void log(String s) { System.out.println("[zpserver] " + s); }

    void route(String method, String path, boolean auth, Handler h) {
        Route r = new Route();
        r.method = method; r.auth = auth; r.h = h;
        routes.put(path, r);
    }

    // ---------------------------------------------------------------- tokens
    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Grant grant(Map<String, Grant> map, String userId, long ttl, String key) {
        Grant g = new Grant();
        g.userId = userId;
        g.expires = System.currentTimeMillis() + ttl;
        map.put(key, g);
        return g;
    }

    /** Issues a fresh token pair and returns the LoginBean the app reads. */
    Map<String, Object> issueLogin(Store.User u) {
        String token = "t" + randomHex(16), refresh = "r" + randomHex(16);
        Grant g = grant(tokens, u.id, tokenTtl, token);
        grant(refreshTokens, u.id, refreshTtl, refresh);
        return Api.m("token", token, "refreshToken", refresh, "expiresIn", tokenTtl / 1000,
                "claims", Api.m("sub", u.username, "userId", u.id, "iat", (g.expires - tokenTtl) / 1000, "exp", g.expires / 1000),
                "system", store.systems, "workPerson", u.permissions);
    }

    Store.User userFor(Map<String, Grant> map, String header) {
        if (header == null) return null;
        String t = header.startsWith("Bearer ") ? header.substring(7) : header;
        Grant g = map.get(t.trim());
        if (g == null || g.expires < System.currentTimeMillis()) return null;
        return store.user(g.userId);
    }

    // ---------------------------------------------------------------- files
    /** Stores bytes and returns the URL that serves them back. */
    String putFile(byte[] bytes, String name, String ownerId) {
        Stored f = new Stored();
        f.bytes = bytes; f.name = name == null || name.isEmpty() ? "file" : name; f.ownerId = ownerId;
        f.type = URLConnection.guessContentTypeFromName(f.name.toLowerCase(Locale.ROOT));
        if (f.type == null) f.type = f.name.toLowerCase(Locale.ROOT).endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        String id = "f" + randomHex(8);
        files.put(id, f);
        return base + "files/" + id + "/" + enc(f.name);
    }

    static String enc(String s) {
        try { return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20"); } catch (Exception e) { return s; }
    }

    /** A small solid-colour PNG, so seeded picture URLs show something real. */
    static byte[] png(String seed) {
        try {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int h = seed.hashCode();
            g.setColor(new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f)));
            g.fillRect(0, 0, 160, 120);
            g.setColor(Color.WHITE);
            g.fillOval(60, 40, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Res serveFile(String path) throws IOException {
        String[] seg = path.split("/");
        if (path.startsWith("files/seed/") && seg.length >= 3) {
            String name = seg[seg.length - 1];
            if (name.endsWith(".mp4")) return new Res(200, "video/mp4", ("seed video " + name).getBytes(StandardCharsets.UTF_8));
            return new Res(200, "image/png", png(name));
        }
        if (path.startsWith("files/") && seg.length >= 2) {
            Stored f = files.get(seg[1]);
            if (f != null) return new Res(200, f.type, f.bytes);
        }
        if (path.startsWith("download/")) {
            for (Store.Version v : store.versions) {
                if (v.file == null || !path.equals("download/" + enc(Paths.get(v.file).getFileName().toString()))) continue;
                Path p = store.dir.resolve(v.file);
                if (Files.isRegularFile(p)) return new Res(200, "application/vnd.android.package-archive", Files.readAllBytes(p));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the VOD upload stand-in
    /** POST vod/upload?fileName=&title=, header X-Vod-Token, raw bytes: 200 {videoId}, 403 expired, 401 otherwise. */
    private Res vodUpload(Req r) {
        String t = r.ex.getRequestHeaders().getFirst("X-Vod-Token");
        Grant g = t == null ? null : vodTokens.get(t);
        if (g == null) return json(401, Api.m("code", "InvalidSecurityToken", "message", "unknown security token"));
        if (g.expires < System.currentTimeMillis())
            return json(403, Api.m("code", "SecurityTokenExpired", "message", "security token expired"));
        VodVideo v = new VodVideo();
        v.videoId = randomHex(16);
        v.userId = g.userId;
        v.fileName = r.s("fileName", g.fileName == null ? "video.mp4" : g.fileName);
        v.title = r.s("title", v.fileName);
        v.fileId = putFile(r.body, v.fileName, g.userId);
        v.size = r.body.length;
        videos.put(v.videoId, v);
        log("VOD upload " + v.fileName + " (" + r.body.length + " bytes) -> videoId " + v.videoId);
        return json(200, Api.m("videoId", v.videoId));
    }

    // ---------------------------------------------------------------- request handling
    Res json(int status, Object o) {
        return new Res(status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            res = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            res = json(500, Api.m("code", 500, "msg", "服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        if (!head && res.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(res.body); }
        ex.close();
    }

    private Res dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        parseQuery(ex.getRequestURI().getRawQuery(), r.p);
        try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("").toLowerCase(Locale.ROOT);
        if (ct.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(r.body, StandardCharsets.UTF_8), r.p);
        else if (ct.startsWith("multipart/")) parseMultipart(r, ex.getRequestHeaders().getFirst("Content-Type"));
        else if (!ct.contains("json") && r.body.length > 4 && r.body[0] == '-' && r.body[1] == '-') {
            // A multipart body sent without its Content-Type: the first line is the boundary.
            int eol = indexOf(r.body, new byte[]{'\r', '\n'}, 0);
            if (eol > 2) parseMultipart(r, "multipart/form-data; boundary=" + new String(r.body, 2, eol - 2, StandardCharsets.ISO_8859_1));
        }
        else if (ct.contains("json") && r.body.length > 0) {
            try { r.json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject(); }
            catch (Exception e) { return json(400, Api.m("code", 1, "msg", "请求体不是JSON对象")); }
        }
        if (r.path.equals("vod/upload") && r.method.equals("POST")) return vodUpload(r);
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            Res f = r.path.startsWith("files/") || r.path.startsWith("download/") ? serveFile(r.path) : null;
            if (f != null) return f;
            if (r.path.startsWith("preview/") || r.path.startsWith("livepage/")) synchronized (store) { return api.page(r); }
        }
        Res failed = failNext.remove(r.path);
        if (failed != null) return failed;
        Route route = routes.get(r.path);
        if (route == null) return json(404, Api.m("code", 404, "msg", "没有这个接口: " + r.path));
        if (!route.method.equals(r.method) && !(route.method.equals("GET") && r.method.equals("HEAD")))
            return json(405, Api.m("code", 405, "msg", "请求方式不支持: " + r.method));
        if (route.auth) {
            r.user = userFor(tokens, ex.getRequestHeaders().getFirst("X-Authorization"));
            if (r.user == null) return json(401, Api.m("code", 11, "msg", "token无效或已过期，请重新获取"));
        }
        Object out;
        synchronized (store) { out = route.h.handle(r); }
        return out instanceof Res ? (Res) out : json(200, out);
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename are kept as files. */
    static void parseMultipart(Req r, String contentType) {
        String b = null;
        for (String s : contentType.split(";")) {
            s = s.trim();
            if (s.toLowerCase(Locale.ROOT).startsWith("boundary=")) b = s.substring(9).replace("\"", "");
        }
        if (b == null) return;
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1), body = r.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary line
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                Stored f = new Stored();
                f.bytes = data; f.name = fileName;
                r.parts.put(name, f);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }
}
