// Stand-in for the app's backend server: serves every AppConfig URL on 127.0.0.1 from the in-memory Store, plus uploaded files, the web pages, the network time and (through ImRelay) the IM relay.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stub.server.Store.b;
import static stub.server.Store.list;
import static stub.server.Store.m;
import static stub.server.Store.map;
import static stub.server.Store.n;
import static stub.server.Store.now;
import static stub.server.Store.s;

/**
 * The stand-in backend. Each AppConfig URL is BASE + its name (e.g. BASE + "qLogin"); replies use
 * the envelope {"code":"200","message":...,"data":...}. The LID / AUTHORIZECODE headers (uid and
 * token) identify the caller. Failure codes: "401" coins not enough, "10001" not logged in,
 * "10002" new social-login user, "10003" wrong password, "10004" bad request, "10005" not found,
 * "10006" not allowed, "10007" busy or unavailable.
 */
public class StubServer {
    static final String NO_COIN = "401", LOGIN = "10001", NEW_USER = "10002", BAD_PASSWORD = "10003",
            BAD = "10004", NOT_FOUND = "10005", DENIED = "10006", BUSY = "10007";
    static final int PAGE = 20;

    interface Api {
        Map<String, Object> call(Req r) throws Exception;
    }

    /** One request: its parameters (query, form, JSON or multipart fields), files and caller. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        final List<Runnable> after = new ArrayList<>();
        Map<String, Object> me;
        String uid = "";
        boolean post;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final ImRelay relay;
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Api> open = new HashMap<>();
    private final Map<String, Api> auth = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        relay = new ImRelay(store);
        relay.register(http);
        routes();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL with a trailing slash, the value for the "chat.server" property. */
    public String baseUrl() {
        return base;
    }

    public ImRelay imRelay() {
        return relay;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.isEmpty()) {
                // Network time: the app reads this reply's Date header.
                SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                http.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                ex.getResponseHeaders().set("Date", http.format(new Date()));
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("files/")) {
                Object[] f;
                synchronized (store) {
                    f = store.files.get(path.substring(6));
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, (String) f[0], (byte[]) f[1]);
                return;
            }
            Req r = parse(ex);
            if (path.startsWith("web/")) {
                String html;
                synchronized (store) {
                    html = page(path.substring(4), r);
                }
                for (Runnable a : r.after) a.run();
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> reply;
            synchronized (store) {
                reply = dispatch(path, r, ex.getRequestHeaders().getFirst("LID"), ex.getRequestHeaders().getFirst("AUTHORIZECODE"));
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Runnable a : r.after) a.run();
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> dispatch(String name, Req r, String lid, String token) throws Exception {
        Api api = auth.get(name);
        Api free = open.get(name);
        if (api == null && free == null) return null;
        if (lid != null && !lid.isEmpty()) {
            Map<String, Object> u = store.users.get(lid);
            if (u == null || !s(u.get("token")).equals(token)) return fail(LOGIN, "login expired, please log in again");
            u.put("lastSeen", now());
            r.me = u;
            r.uid = lid;
        }
        if (free != null) return free.call(r);
        if (r.me == null) return fail(LOGIN, "please log in");
        return api.call(r);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int k; (k = in.read(b)) > 0; ) buf.write(b, 0, k);
        }
        byte[] body = buf.toByteArray();
        String type = s(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.US);
        if (type.startsWith("multipart/")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else if (type.startsWith("application/json")) {
            Map<String, Object> json = gson.fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
            if (json != null) for (Map.Entry<String, Object> e : json.entrySet()) r.p.put(e.getKey(), s(e.getValue()));
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            out.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String contentType, Req r) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase(Locale.US);
                if (lower.startsWith("content-type:")) part.type = h.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(h, "name");
                    part.filename = attr(h, "filename");
                }
            }
            int end = next - 2;   // the CRLF before the boundary
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            if (part.filename == null) r.p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            else r.parts.add(part);
            at = next;
        }
    }

    private static String attr(String header, String key) {
        int i = header.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return header.substring(from, header.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- replies ----

    static Map<String, Object> ok(Object data) {
        return m("code", "200", "message", "success", "data", data);
    }

    static Map<String, Object> done() {
        return ok(m());
    }

    static Map<String, Object> fail(String code, String message) {
        return fail(code, message, m());
    }

    static Map<String, Object> fail(String code, String message, Object data) {
        return m("code", code, "message", message, "data", data);
    }

    static Map<String, Object> okList(List<?> data, int npi) {
        Map<String, Object> out = ok(data);
        out.put("npi", npi);
        return out;
    }

    static <T> List<T> pageOf(List<T> all, String page) {
        int from = (int) (Math.max(1, n(page)) - 1) * PAGE;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
    }

    private Map<String, Object> user(String uid) {
        return store.users.get(uid);
    }

    private Map<String, Object> login(Map<String, Object> u, Req r) {
        u.put("lastLogin", now());
        u.put("lastSeen", now());
        if (!r.s("device").isEmpty()) u.put("device", r.s("device"));
        return ok(store.loginData(u));
    }

    /** Copies the request's non-empty values of these keys into the user. */
    private static void put(Map<String, Object> u, Req r, String... keys) {
        for (String k : keys) if (!r.s(k).isEmpty()) u.put(k, r.s(k));
    }

    private Part part(Req r, String name, String typePrefix) {
        for (Part p : r.parts) {
            if ((name == null || name.equals(p.name)) && (typePrefix == null || s(p.type).startsWith(typePrefix))) return p;
        }
        return null;
    }

    private String save(Part p) {
        return store.saveFile(p.filename, p.type, p.data);
    }

    private Map<String, Object> gift(String id) {
        for (Object g : list(map(store.seed.get("gifts")).get("grabs"))) if (s(map(g).get("id")).equals(id)) return map(g);
        return null;
    }

    private Map<String, Object> vipLevel(long level) {
        for (Object v : list(store.config.get("vipLevels"))) if (n(map(v).get("level")) == level) return map(v);
        return null;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    private void notice(Req r, List<String> uids, String userData) {
        for (String uid : uids) r.after.add(() -> relay.systemNotice(uid, userData));
    }

    private void on(String name, Api api) {
        auth.put(name, api);
    }

    private void onOpen(String name, Api api) {
        open.put(name, api);
    }

    // ---- the API ----

    private void routes() {
        accounts();
        social();
        media();
        calls();
        coins();
        circle();
        orders();
    }

    private void accounts() {
        onOpen("qLogin", r -> {
            if (r.s("account").isEmpty() || r.s("password").isEmpty()) return fail(BAD, "account and password are required");
            Map<String, Object> u = store.find("account", r.s("account"));
            if (u == null) {
                u = store.newUser(null);
                u.put("account", r.s("account"));
                u.put("password", r.s("password"));
                u.put("nickname", r.s("account"));
            } else if (!r.s("password").equals(s(u.get("password")))) {
                return fail(BAD_PASSWORD, "wrong account or password");
            }
            return login(u, r);
        });
        onOpen("qOpenclientlogin", r -> {
            if (r.s("wxtoken").isEmpty()) return fail(BAD, "the social account id is missing");
            Map<String, Object> u = store.find("openId", r.s("wxtoken"));
            return u == null ? fail(NEW_USER, "new user, please complete your profile") : login(u, r);
        });
        onOpen("saveBaseInfo", r -> {
            if (r.s("wxtoken").isEmpty() || r.s("nickname").isEmpty()) return fail(BAD, "nickname and social account id are required");
            Map<String, Object> u = store.find("openId", r.s("wxtoken"));
            if (u == null) {
                u = store.newUser(null);
                u.put("openId", r.s("wxtoken"));
            }
            put(u, r, "avatar", "nickname", "sex", "province", "city", "age", "referer");
            return login(u, r);
        });
        on("qAutologin", r -> login(r.me, r));
        onOpen("getVersion", r -> ok(m("code", s(store.config.get("versionCode")), "version", store.config.get("versionName"),
                "url", store.config.get("updateUrl"), "destxt", store.config.get("updateText"), "isCompulsory", b(store.config.get("isCompulsory")))));
        onOpen("getImConfig", r -> ok(store.config.get("im")));
        on("device", r -> {
            r.me.put("device", r.s("info"));
            return done();
        });
        on("switchs", r -> ok(m("switch", b(map(store.config.get("switches")).get(r.s("posi"))))));
        on("banner", r -> okList(list(store.seed.get("banners")), -1));
        onOpen("uploadFile", r -> {
            Part p = part(r, r.s("name").isEmpty() ? null : r.s("name"), null);
            if (p == null && !r.parts.isEmpty()) p = r.parts.get(0);
            if (p == null) return fail(BAD, "no file");
            String url = save(p);
            if ("qlavatar".equals(r.s("name")) && r.me != null) r.me.put("avatar", url);
            return m("code", "200", "message", url, "data", m("path", url));
        });
        on("getUserCenter", r -> ok(store.userInfo(r.me)));
        on("getDetailUserinfo", r -> {
            Map<String, Object> t = user(r.s("uid")) == null ? r.me : user(r.s("uid"));
            List<Map<String, Object>> tab = new ArrayList<>();
            for (Map<String, Object> tag : store.tags(t)) tab.add(m("id", tag.get("id"), "name", tag.get("name"), "selected", true));
            return ok(m("uid", n(t.get("uid")), "audio", t.get("audio"), "cover", t.get("cover"), "nickname", t.get("nickname"),
                    "sex", t.get("sex"), "age", t.get("age"), "sign", t.get("sign"), "province", t.get("province"),
                    "city", t.get("city"), "is_check", b(t.get("is_check")), "tab", tab));
        });
        on("chattingEditUserInfo", r -> {
            put(r.me, r, "cover", "nickname", "province", "city", "age", "sign");
            String audio = r.s("audio");
            if (audio.startsWith("{")) r.me.put("audio", Store.norm(gson.fromJson(audio, new TypeToken<Map<String, Object>>() {}.getType())));
            if (!r.s("tab").isEmpty()) r.me.put("tab", list(r.s("tab")));
            r.me.put("isSetting", true);
            return done();
        });
        on("identity", r -> {
            if (r.s("cardid").isEmpty() || r.s("cardname").isEmpty()) return fail(BAD, "name and ID number are required");
            if (store.isAnchor(r.me)) return fail(DENIED, "you are already a certified anchor");
            r.me.put("identity", m("cardid", r.s("cardid"), "cardname", r.s("cardname"), "cellphone", r.s("cellphone"),
                    "weixin", r.s("weixin"), "photo", r.s("photo"), "time", now()));
            r.me.put("certify", 2L);
            return done();
        });
        on("ql_wx", r -> m("code", "200", "message", store.config.get("wechat"), "data", m("wechat", store.config.get("wechat"))));
        on("systemmsg", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Object o : list(store.seed.get("notices"))) all.add(map(o));
            all.sort(Comparator.comparingLong((Map<String, Object> o) -> n(o.get("pubtime"))).reversed());
            int from = (int) Math.max(0, n(r.s("cpi")));
            int to = Math.min(all.size(), from + PAGE);
            return okList(from < to ? all.subList(from, to) : Collections.emptyList(), to < all.size() ? to : -1);
        });
        on("getSystemConfig", r -> store.config.get(r.s("type")) == null ? fail(NOT_FOUND, "no such setting")
                : ok(store.config.get(r.s("type"))));
        onOpen("chattingTab", r -> ok(list(store.seed.get("tags"))));
        on("reportReasons", r -> ok(list(store.seed.get("reportReasons"))));
        on("reportUser", r -> {
            if (user(r.s("touid")) == null) return fail(NOT_FOUND, "no such user");
            if (r.s("reasonid").isEmpty()) return fail(BAD, "pick a reason");
            store.reports.add(m("from", r.uid, "to", r.s("touid"), "reason", r.s("reasonid"), "content", r.s("report_content"),
                    "photo", r.s("photo"), "time", now()));
            return done();
        });
    }

    private void social() {
        Api follow = r -> {
            String to = r.s("touid");
            if (user(to) == null) return fail(NOT_FOUND, "no such user");
            if (to.equals(r.uid)) return fail(DENIED, "you cannot follow yourself");
            if (store.blocked(r.uid, to)) return fail(DENIED, "you cannot follow this user");
            store.follows.computeIfAbsent(r.uid, k -> new LinkedHashSet<>()).add(to);
            return ok(m("is_follow", true, "fans", store.fans(to)));
        };
        Api unfollow = r -> {
            store.follows.getOrDefault(r.uid, new LinkedHashSet<>()).remove(r.s("touid"));
            return ok(m("is_follow", false, "fans", store.fans(r.s("touid"))));
        };
        on("follow", follow);
        on("followUser", follow);
        on("unFollow", unfollow);
        on("unFollowUser", unfollow);
        on("getUserIsFollow", r -> ok(m("is_follow", store.following(r.uid, r.s("touid")))));
        on("followOrFansList", r -> {
            String uid = user(r.s("uid")) == null ? r.uid : r.s("uid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.users.values()) {
                String x = s(u.get("uid"));
                if ("fans".equals(r.s("posi")) ? store.following(x, uid) : store.following(uid, x)) {
                    rows.add(m("uid", x, "nickname", u.get("nickname"), "sign", u.get("sign"), "avatar", u.get("avatar"),
                            "is_follow", store.following(r.uid, x), "level", store.level(u)));
                }
            }
            return okList(rows, -1);
        });
        on("getblacklist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : store.blacks.getOrDefault(r.uid, new LinkedHashMap<>()).entrySet()) {
                Map<String, Object> u = user(e.getValue());
                rows.add(m("id", e.getKey(), "uid", e.getValue(), "nickname", u.get("nickname"), "avatar", u.get("avatar")));
            }
            return ok(rows);
        });
        on("addUserToBlacklist", r -> {
            String to = r.s("touid");
            if (user(to) == null) return fail(NOT_FOUND, "no such user");
            if (to.equals(r.uid)) return fail(DENIED, "you cannot block yourself");
            Map<String, String> mine = store.blacks.computeIfAbsent(r.uid, k -> new LinkedHashMap<>());
            if (!mine.containsValue(to)) mine.put(store.newId(), to);
            store.follows.getOrDefault(r.uid, new LinkedHashSet<>()).remove(to);
            return done();
        });
        on("removeBlacklist", r -> store.blacks.getOrDefault(r.uid, new LinkedHashMap<>()).remove(r.s("black_id")) == null
                ? fail(NOT_FOUND, "not in your blacklist") : done());
        on("isPrivateChat", r -> ok(m("isPrivateChat", user(r.s("peerId")) != null && !store.blocked(r.uid, r.s("peerId")))));
        on("profileHomePage", r -> {
            Map<String, Object> t = user(r.s("target_uid"));
            return t == null ? fail(NOT_FOUND, "no such user") : ok(store.anchorInfo(t, r.me));
        });
        on("profileLiveRoom", r -> {
            Map<String, Object> t = user(r.s("anchor_uid"));
            if (t == null) return fail(NOT_FOUND, "no such user");
            String uid = s(t.get("uid"));
            return ok(m("avatar", t.get("avatar"), "nickname", t.get("nickname"), "fans", store.fans(uid),
                    "concern", store.follows.getOrDefault(uid, new LinkedHashSet<>()).size(), "is_follow", store.following(r.uid, uid)));
        });
        on("getShareQrcode", r -> ok(m("url", base + "web/share?uid=" + r.uid)));
        on("getUsersVipInfo", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object id : list(r.s("uids"))) {
                Map<String, Object> u = user(s(id).trim());
                if (u != null) rows.add(m("uid", u.get("uid"), "level", String.valueOf(store.level(u))));
            }
            return okList(rows, -1);
        });
        on("searchNickname", r -> {
            String q = r.s("search").toLowerCase(Locale.ROOT);
            if (q.isEmpty()) return fail(BAD, "type something to search");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.users.values()) {
                String uid = s(u.get("uid"));
                if (uid.equals(r.uid) || store.blocked(r.uid, uid)) continue;
                if (uid.equals(q) || s(u.get("nickname")).toLowerCase(Locale.ROOT).contains(q)) {
                    rows.add(m("uid", uid, "avatar", u.get("avatar"), "nickname", u.get("nickname"), "sign", u.get("sign"),
                            "is_new", now() - n(u.get("created")) < 7 * 86400, "is_follow", store.following(r.uid, uid)));
                }
            }
            return okList(rows, -1);
        });
        // Anchors: lists, the call switch and "liao".
        on("getAnchorList", r -> {
            List<Map<String, Object>> anchors = anchors(r, false);
            String city = s(r.me.get("city"));
            Comparator<Map<String, Object>> byFans = Comparator.comparingInt((Map<String, Object> u) -> store.fans(s(u.get("uid")))).reversed();
            Comparator<Map<String, Object>> online = Comparator.comparing((Map<String, Object> u) -> !"1".equals(store.status(u)));
            switch (r.s("sort_type")) {
                case "2":
                    anchors.sort(online.thenComparing(Comparator.comparingLong((Map<String, Object> u) -> n(u.get("lastSeen"))).reversed()));
                    break;
                case "3":
                    anchors.sort(byFans);
                    break;
                case "4":
                    anchors.sort(Comparator.comparing((Map<String, Object> u) -> !city.equals(s(u.get("city")))).thenComparing(online));
                    break;
                default:
                    anchors.sort(online.thenComparing(byFans));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : anchors) rows.add(store.girl(u));
            return okList(rows, -1);
        });
        on("randomOnlineAnchor", r -> {
            List<Map<String, Object>> anchors = anchors(r, true);
            Collections.shuffle(anchors);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : anchors.subList(0, Math.min(6, anchors.size()))) {
                rows.add(m("uid", u.get("uid"), "path", store.cover(u), "nickname", u.get("nickname"), "city", u.get("city"),
                        "status", n(store.status(u)), "tab", store.tagNames(u)));
            }
            return okList(rows, -1);
        });
        on("getPopulerFreeAnchor", r -> {
            List<Map<String, Object>> anchors = anchors(r, true);
            anchors.removeIf(u -> s(u.get("uid")).equals(r.s("anchorId")));
            if (anchors.isEmpty()) return fail(BUSY, "no anchor is free now");
            anchors.sort(Comparator.comparingInt((Map<String, Object> u) -> store.fans(s(u.get("uid")))).reversed());
            Map<String, Object> u = anchors.get(0);
            return ok(m("uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", u.get("avatar")));
        });
        on("chattingOnlineUserList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.users.values()) {
                String uid = s(u.get("uid"));
                if (!store.isAnchor(u) && !uid.equals(r.uid) && !store.blocked(r.uid, uid) && !"0".equals(store.status(u))) rows.add(store.userRow(u));
            }
            return okList(rows, -1);
        });
        on("pullAnchor", r -> {
            Map<String, Object> a = user(r.s("anchorId"));
            if (!store.isAnchor(a)) return fail(NOT_FOUND, "no such anchor");
            store.pulls.computeIfAbsent(r.s("anchorId"), k -> new LinkedHashSet<>()).add(r.uid);
            return done();
        });
        on("listPullUser", r -> {
            String anchor = r.s("anchorId").isEmpty() ? r.uid : r.s("anchorId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String uid : store.pulls.getOrDefault(anchor, new LinkedHashSet<>())) rows.add(0, store.userRow(user(uid)));
            return okList(pageOf(rows, r.s("page")), -1);
        });
        on("chattingListType", r -> ok(m("list_type", s(r.me.get("listType")), "isSetting", b(r.me.get("isSetting")),
                "isApplyChattingAnchor", n(r.me.get("certify")))));
        on("editChattingListType", r -> {
            r.me.put("listType", "anchor");
            return ok(m("list_type", "anchor"));
        });
        on("chattingOnline", r -> {
            if (!store.isAnchor(r.me)) return fail(DENIED, "only certified anchors take calls");
            r.me.put("listType", "chatting");
            return ok(m("list_type", "chatting"));
        });
        on("chattingyichang", r -> ok(m("list_type", s(r.me.get("listType")), "line_status", store.status(r.me))));
        on("chattingCoverDetail", r -> ok(m("signature", r.me.get("sign"), "how_pay", s(r.me.get("price")), "path", r.me.get("cover"))));
        on("chattingCoverEdit", r -> {
            if (!store.isAnchor(r.me)) return fail(DENIED, "only certified anchors take calls");
            if (!r.s("signature").isEmpty()) r.me.put("sign", r.s("signature"));
            if (!r.s("pic").isEmpty()) r.me.put("cover", r.s("pic"));
            r.me.put("listType", "chatting");
            return done();
        });
        on("fanContributionList", r -> {
            long since = "week".equals(r.s("type")) ? now() - 7 * 86400 : "month".equals(r.s("type")) ? now() - 30 * 86400 : 0;
            String anchor = r.s("auid").isEmpty() ? r.uid : r.s("auid");
            Map<String, Long> sums = new HashMap<>();
            for (Map<String, Object> e : store.ledger) {
                if (anchor.equals(e.get("to")) && n(e.get("time")) >= since) sums.merge(s(e.get("from")), n(e.get("amount")), Long::sum);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Long> e : sums.entrySet()) {
                Map<String, Object> u = user(e.getKey());
                if (e.getValue() > 0 && u != null) rows.add(m("uid", e.getKey(), "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                        "numval", e.getValue(), "is_follow", store.following(r.uid, e.getKey())));
            }
            rows.sort(Comparator.comparingLong((Map<String, Object> o) -> n(o.get("numval"))).reversed());
            return ok(rows);
        });
    }

    /** Certified anchors other than the caller and not blocked either way; only online ones if asked. */
    private List<Map<String, Object>> anchors(Req r, boolean onlineOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.users.values()) {
            String uid = s(u.get("uid"));
            if (store.isAnchor(u) && !uid.equals(r.uid) && !store.blocked(r.uid, uid) && (!onlineOnly || "1".equals(store.status(u)))) out.add(u);
        }
        return out;
    }

    private void media() {
        on("listUserVideoPhoto", r -> {
            String uid = r.s("targetUid").isEmpty() ? r.uid : r.s("targetUid");
            if (user(uid) == null) return fail(NOT_FOUND, "no such user");
            return okList(pageOf(store.mediaList(uid, "video".equals(r.s("type")) ? "video" : "photo", r.me), r.s("page")), -1);
        });
        on("addUserPhotos", r -> {
            Part p = part(r, "photo", null);
            if (p == null) return fail(BAD, "no photo");
            Map<String, Object> price = price(r);
            if (price.containsKey("error")) return fail(BAD, s(price.get("error")));
            return ok(row(store.addMedia(r.uid, "photo", m("path", save(p), "pay_amount", price.get("amount")))));
        });
        on("addUserVideos", r -> {
            Part video = part(r, null, "video");
            if (video == null) return fail(BAD, "no video");
            Map<String, Object> price = price(r);
            if (price.containsKey("error")) return fail(BAD, s(price.get("error")));
            Part cover = part(r, null, "image");
            return ok(row(store.addMedia(r.uid, "video", m("path", save(video), "cover_path", cover == null ? "" : save(cover),
                    "time", n(r.s("time")), "pay_amount", price.get("amount")))));
        });
        on("delUserVideoPhoto", r -> {
            int count = 0;
            for (Object id : list(r.s("ids"))) {
                Map<String, Object> it = store.media.get(s(id).trim());
                if (it != null && r.uid.equals(it.get("uid")) && it.get("type").equals(r.s("type"))) {
                    store.media.remove(s(id).trim());
                    count++;
                }
            }
            return ok(m("deleted", count));
        });
        on("buyAnchorResource", r -> {
            Map<String, Object> it = store.media.get(r.s("resourceId"));
            if (it == null) return fail(NOT_FOUND, "no such photo or video");
            if (!store.own(r.me, it)) {
                if (store.vip(r.me) && n(r.me.get("free")) > 0) r.me.put("free", n(r.me.get("free")) - 1);
                else if (!store.pay(r.me, user(s(it.get("uid"))), n(it.get("pay_amount")), "media", s(it.get("id"))))
                    return fail(NO_COIN, "coins not enough, please recharge");
                store.bought.add(r.uid + ":" + it.get("id"));
            }
            return ok(m("coin", n(r.me.get("coin")), "free", n(r.me.get("free"))));
        });
    }

    /** The paid price of an upload: 0 when free, else within the "buyres" range. */
    private Map<String, Object> price(Req r) {
        if (!b(r.s("isPay"))) return m("amount", 0L);
        Map<String, Object> range = map(store.config.get("buyres"));
        long amount = n(r.s("payAmount"));
        if (amount < n(range.get("min")) || amount > n(range.get("max")))
            return m("error", "the price must be between " + range.get("min") + " and " + range.get("max"));
        return m("amount", amount);
    }

    private Map<String, Object> row(Map<String, Object> item) {
        Map<String, Object> out = new LinkedHashMap<>(item);
        out.put("is_buy", 1);
        return out;
    }

    private void calls() {
        on("isConnect", r -> {
            Map<String, Object> v = user(r.s("uid")), l = user(r.s("auid"));
            if (v == null || l == null) return fail(NOT_FOUND, "no such user");
            if (!r.uid.equals(v.get("uid")) && !r.uid.equals(l.get("uid"))) return fail(DENIED, "not your call");
            if (!store.isAnchor(l)) return fail(DENIED, "this user does not take video calls");
            if (store.blocked(s(v.get("uid")), s(l.get("uid")))) return fail(DENIED, "you cannot call this user");
            if (store.activeCall(s(l.get("uid"))) != null || store.activeCall(s(v.get("uid"))) != null) return fail(BUSY, "the other side is busy");
            if (!b(r.s("isFromLiver")) && "anchor".equals(l.get("listType"))) return fail(BUSY, "the anchor is not taking calls now");
            boolean exp = store.canUseExp(v);
            if (!exp && n(v.get("coin")) < n(l.get("price"))) return fail(NO_COIN, "coins not enough, please recharge", m("canUseExp", false));
            return ok(m("canUseExp", exp));
        });
        on("chattingUserReqStatic", r -> {
            Map<String, Object> peer = user(r.s("auid"));
            if (peer == null) return fail(NOT_FOUND, "no such user");
            boolean meLiver = store.isAnchor(r.me) && !store.isAnchor(peer);
            Map<String, Object> c = store.pendingCall(meLiver ? s(peer.get("uid")) : r.uid, meLiver ? r.uid : s(peer.get("uid")), r.uid);
            return ok(m("flag", c.get("flag")));
        });
        on("viewerCallSubmit", r -> {
            if (user(r.s("anchor_id")) == null) return fail(NOT_FOUND, "no such user");
            Map<String, Object> c = store.pendingCall(r.uid, r.s("anchor_id"), r.uid);
            c.put("submitted", now());
            return done();
        });
        on("chattingFlow", r -> {
            Map<String, Object> v = user(r.s("uid")), l = user(r.s("auid"));
            if (v == null || l == null) return fail(NOT_FOUND, "no such user");
            if (!r.uid.equals(v.get("uid")) && !r.uid.equals(l.get("uid"))) return fail(DENIED, "not your call");
            Map<String, Object> c = store.pendingCall(s(v.get("uid")), s(l.get("uid")), b(r.s("isFromLiver")) ? s(l.get("uid")) : s(v.get("uid")));
            if (!b(r.s("isAgent"))) {
                c.put("ended", true);
                return ok(m("flag", ""));
            }
            for (String uid : new String[]{s(v.get("uid")), s(l.get("uid"))}) {
                Map<String, Object> old = store.activeCall(uid);
                if (old != null) old.put("ended", true);
            }
            c.put("status", "2");
            c.put("start", now());
            c.put("beat", now());
            c.put("pub_id", r.s("pub_id"));
            Map<String, Object> o = store.order(r.s("pub_id"));
            if (o != null && s(v.get("uid")).equals(o.get("uid"))) o.put("dated", l.get("uid"));
            return ok(m("flag", c.get("flag")));
        });
        on("videoCallTimeOut", r -> {
            for (int i = store.calls.size() - 1; i >= 0; i--) {
                Map<String, Object> c = store.calls.get(i);
                if ("1".equals(c.get("status")) && !b(c.get("ended")) && r.uid.equals(c.get("caller"))) {
                    c.put("status", "0");
                    c.put("ended", true);
                    break;
                }
            }
            return done();
        });
        on("avroom", r -> ok(m("avRoomId", r.uid)));
        on("destroyGroup", r -> {
            String room = r.uid;
            r.after.add(() -> relay.deleteGroup(room));
            return done();
        });
        on("chattingBackdrop", r -> {
            Map<String, Object> t = user(r.s("uid"));
            return t == null ? fail(NOT_FOUND, "no such user") : ok(m("avatar", t.get("avatar")));
        });
        on("chattingDeduction", r -> {
            Map<String, Object> c = store.call(r.s("flag"));
            if (c == null || !"2".equals(c.get("status")) || b(c.get("ended"))) return fail(NOT_FOUND, "the call is over");
            if (!r.uid.equals(c.get("uid"))) return fail(DENIED, "only the viewer pays for a call");
            Map<String, Object> l = user(s(c.get("auid")));
            long price = n(l.get("price"));
            long charge = price;
            if (b(r.s("isUseExperince")) && store.canUseExp(r.me)) {
                r.me.put("expUsed", true);
                c.put("experience", true);
                charge = 0;
            }
            if (!store.pay(r.me, l, charge, "call", s(c.get("flag"))))
                return fail(NO_COIN, "coins not enough, please recharge", m("coin_remain", s(r.me.get("coin")), "howPay", s(price)));
            c.put("minutes", n(c.get("minutes")) + 1);
            c.put("beat", now());
            return ok(m("coin_remain", s(r.me.get("coin")), "howPay", s(price)));
        });
        Api end = r -> {
            Map<String, Object> c = store.call(r.s("flag"));
            if (c == null) return fail(NOT_FOUND, "no such call");
            if (!r.uid.equals(c.get("uid")) && !r.uid.equals(c.get("auid"))) return fail(DENIED, "not your call");
            if (!b(c.get("ended"))) {
                c.put("ended", true);
                c.put("end", now());
            }
            if (!r.s("is_like").isEmpty()) c.put("like", b(r.s("is_like")));
            long span = n(c.get("end")) - n(c.get("start"));
            long call = store.paid(null, s(c.get("auid")), "call", s(c.get("flag")), 0);
            long gifts = store.paid(s(c.get("uid")), s(c.get("auid")), "gift", null, n(c.get("start")));
            return ok(m("time_span", String.format(Locale.US, "%02d:%02d", span / 60, span % 60), "chatting_gain", s(call),
                    "live_gain", s(gifts), "total_gain", s(call + gifts)));
        };
        on("newChattingRecord", end);
        on("satisfaction", end);
        on("chattingHistory", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : store.calls) {
                boolean viewer = r.uid.equals(c.get("uid"));
                if (!viewer && !r.uid.equals(c.get("auid"))) continue;
                Map<String, Object> peer = user(s(c.get(viewer ? "auid" : "uid")));
                rows.add(0, m("uid", peer.get("uid"), "nickname", peer.get("nickname"), "avatar", peer.get("avatar"),
                        "init_time", time(n(c.get("init_time"))), "status", c.get("status")));
            }
            return ok(rows);
        });
        on("anchorPrivateChatPrice", r -> {
            Map<String, Object> a = user(r.s("uid"));
            return ok(m("coin", n(r.me.get("coin")), "price", store.isAnchor(a) && !store.isAnchor(r.me) ? n(a.get("chatPrice")) : 0));
        });
        on("privateChatDeduction", r -> {
            Map<String, Object> to = user(r.s("toUid"));
            if (to == null) return fail(NOT_FOUND, "no such user");
            if (store.blocked(r.uid, r.s("toUid"))) return fail(DENIED, "you cannot message this user", m("coin", n(r.me.get("coin"))));
            long price = store.isAnchor(to) && !store.isAnchor(r.me) ? n(to.get("chatPrice")) : 0;
            if (!store.pay(r.me, to, price, "message", ""))
                return fail(NO_COIN, "coins not enough, please recharge", m("coin", n(r.me.get("coin"))));
            return ok(m("coin", n(r.me.get("coin")), "price", price));
        });
    }

    private void coins() {
        on("mycoinremain", r -> ok(m("coin_ramin", n(r.me.get("coin")))));
        Api balance = r -> ok(m("coin", n(r.me.get("coin")), "diamond", n(r.me.get("diamond"))));
        on("currBanlance", balance);
        on("currGlodCoin", balance);
        on("exchangeGlodDimond", r -> {
            long coins = n(r.s("coins"));
            if (coins <= 0) return fail(BAD, "enter the number of coins");
            if (!store.pay(r.me, null, coins, "exchange", "")) return fail(NO_COIN, "coins not enough", m("leftCoins", n(r.me.get("coin"))));
            r.me.put("diamond", n(r.me.get("diamond")) + coins);
            return ok(m("leftCoins", n(r.me.get("coin")), "diamond", n(r.me.get("diamond"))));
        });
        on("getGiftList", r -> ok(store.seed.get("gifts")));
        on("getBuygrab", r -> {
            Map<String, Object> g = gift(r.s("grabid"));
            Map<String, Object> to = user(r.s("auid"));
            if (g == null || to == null) return fail(NOT_FOUND, "no such gift or user");
            long price = "0".equals(s(g.get("silver"))) ? n(g.get("grab_price")) : 0;
            if (!store.pay(r.me, to, price, "gift", s(g.get("id"))))
                return fail(NO_COIN, "coins not enough, please recharge", m("remainCoins", s(r.me.get("coin"))));
            return ok(m("remainCoins", s(r.me.get("coin"))));
        });
        onOpen("googlePlayChargelist", r -> ok(m("list", store.seed.get("charges"))));
        on("googlepaytransaction", r -> {
            Map<String, Object> product = null;
            for (Object c : list(store.seed.get("charges"))) if (s(map(c).get("google_id")).equals(r.s("google_id"))) product = map(c);
            if (product == null) return fail(NOT_FOUND, "unknown product");
            if (r.s("receipt").isEmpty() || r.s("inappSignature").isEmpty()) return fail(DENIED, "the purchase is not verified");
            if (!store.receipts.add(r.s("receipt"))) return fail(DENIED, "this purchase was already used");
            r.me.put("coin", n(r.me.get("coin")) + n(product.get("coin")));
            return ok(m("coin", s(r.me.get("coin"))));
        });
        on("isShowSign", r -> ok(m("isShow", store.vip(r.me) && !Store.today().equals(r.me.get("signDay")))));
        on("signin", r -> {
            if (!store.vip(r.me)) return fail(DENIED, "only VIP members get the daily reward");
            if (Store.today().equals(r.me.get("signDay"))) return fail(DENIED, "you already got today's reward");
            long reward = n(vipLevel(store.level(r.me)).get("signinCoins"));
            r.me.put("signDay", Store.today());
            r.me.put("coin", n(r.me.get("coin")) + reward);
            return ok(m("coin", reward));
        });
        on("checkIsShowLuckly", r -> ok(m("isShow", !Store.today().equals(r.me.get("luckyDay")), "coin", n(store.config.get("luckyCoins")))));
        on("receiveLuckyTicket", r -> {
            if (Store.today().equals(r.me.get("luckyDay"))) return fail(DENIED, "you already got today's ticket");
            r.me.put("luckyDay", Store.today());
            r.me.put("coin", n(r.me.get("coin")) + n(store.config.get("luckyCoins")));
            return ok(m("coin", n(store.config.get("luckyCoins"))));
        });
    }

    private void circle() {
        on("pubFriendTimeLine", r -> {
            String type = r.s("type");
            boolean video = Store.videoPost(type);
            long price = "3".equals(type) || "4".equals(type) ? n(r.s("payAmount")) : 0;
            if (("3".equals(type) || "4".equals(type)) && price <= 0) return fail(BAD, "a paid post needs a price");
            List<Map<String, Object>> res = new ArrayList<>();
            if (video) {
                Part v = part(r, null, "video"), cover = part(r, null, "image");
                if (v == null) return fail(BAD, "no video");
                res.add(store.addMedia(r.uid, "circle", m("path", save(v), "cover_path", cover == null ? "" : save(cover),
                        "time", n(r.s("time")), "width_height", r.s("widthHeight"))));
            } else {
                for (Part p : r.parts) res.add(store.addMedia(r.uid, "circle", m("path", save(p), "width_height", r.s("widthHeight"))));
            }
            if (res.isEmpty() && r.s("content").isEmpty()) return fail(BAD, "the post is empty");
            return ok(m("id", store.addPost(r.uid, type, r.s("content"), price, res, now()).get("id")));
        });
        on("getFriendCircle", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : store.posts) {
                String author = s(p.get("uid"));
                if ((r.s("targetUid").isEmpty() || r.s("targetUid").equals(author)) && !store.blocked(r.uid, author)) {
                    rows.add(0, store.postRow(p, r.uid));
                }
            }
            return ok(pageOf(rows, r.s("page")));
        });
        on("pullFriendCircle", r -> {
            Map<String, Object> p = post(r.s("timeLineid"));
            if (p == null) return fail(NOT_FOUND, "no such post");
            if (!store.likes.add(r.uid + ":" + p.get("id"))) return fail(DENIED, "you already liked it");
            p.put("pull_nums", n(p.get("pull_nums")) + 1);
            return ok(m("pull_nums", n(p.get("pull_nums"))));
        });
        on("delFriendCircle", r -> {
            Map<String, Object> p = post(r.s("timeLineid"));
            if (p == null) return fail(NOT_FOUND, "no such post");
            if (!r.uid.equals(p.get("uid"))) return fail(DENIED, "you can only delete your own posts");
            store.posts.remove(p);
            for (Object res : list(p.get("res"))) store.media.remove(s(map(res).get("id")));
            return done();
        });
    }

    private Map<String, Object> post(String id) {
        for (Map<String, Object> p : store.posts) if (s(p.get("id")).equals(id)) return p;
        return null;
    }

    private void orders() {
        on("createOrder", r -> {
            if (store.isAnchor(r.me)) return fail(DENIED, "anchors cannot post orders");
            if (store.runningOrder(r.uid) != null) return fail(DENIED, "you already have an order running");
            List<Object> tags = list(r.s("type"));
            if (tags.isEmpty()) return fail(BAD, "pick at least one tag");
            Map<String, Object> o = m("id", store.newId(), "uid", r.uid, "tags", tags, "init_time", now(),
                    "end_time", now() + 60 * n(store.config.get("orderMinutes")), "grabs", new ArrayList<Map<String, Object>>(), "dated", "");
            store.orders.add(o);
            List<String> anchors = new ArrayList<>();
            for (Map<String, Object> a : anchors(r, false)) anchors.add(s(a.get("uid")));
            notice(r, anchors, gson.toJson(m("userAction", 4002, "value", m("uids", anchors, "pubId", o.get("id"), "uid", r.uid))));
            return ok(m("pubId", o.get("id")));
        });
        on("anchorGrabOrder", r -> {
            Map<String, Object> o = store.order(r.s("pubId"));
            if (o == null) return fail(NOT_FOUND, "no such order");
            if (!store.isAnchor(r.me)) return fail(DENIED, "only anchors can grab orders");
            if (!store.running(o)) return fail(DENIED, "the order has ended");
            if (grab(o, r.uid) != null) return fail(DENIED, "you already grabbed this order");
            grabs(o).add(m("auid", r.uid, "time", now()));
            return done();
        });
        on("liverOrderList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : store.orders) {
                Map<String, Object> v = user(s(o.get("uid")));
                if (!store.running(o) || store.blocked(r.uid, s(o.get("uid")))) continue;
                rows.add(0, m("id", o.get("id"), "uid", o.get("uid"), "avatar", v.get("avatar"), "nickname", v.get("nickname"),
                        "pub_time", time(n(o.get("init_time"))), "member_level", s(store.level(v)), "exp_tag", tagNames(o),
                        "status", grab(o, r.uid) != null));
            }
            return ok(m("list", pageOf(rows, r.s("page"))));
        });
        on("viewerOrderList", r -> {
            Map<String, Object> o = store.runningOrder(r.uid);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : o == null ? new ArrayList<Map<String, Object>>() : grabs(o)) {
                Map<String, Object> a = user(s(g.get("auid")));
                Map<String, Object> audio = map(a.get("audio"));
                rows.add(m("auid", a.get("uid"), "pub_id", o.get("id"), "nickname", a.get("nickname"), "avatar", a.get("avatar"),
                        "age", s(store.years(a)), "city", a.get("city"), "how_pay", s(a.get("price")), "tab", store.tagNames(a),
                        "audio", m("path", s(audio.get("path")), "time", audio.isEmpty() ? "0" : s(audio.get("time")))));
            }
            return ok(m("end_time", o == null ? "0" : s(o.get("end_time")), "list", pageOf(rows, r.s("page"))));
        });
        on("canDateOrder", r -> {
            Map<String, Object> o = store.runningOrder(r.uid);
            Map<String, Object> a = user(r.s("auid"));
            boolean can = o != null && a != null && grab(o, r.s("auid")) != null && !"2".equals(store.status(a));
            return ok(m("can", can));
        });
        on("getOrderEntryInfo", r -> {
            if ("anchor".equals(r.s("type"))) {
                int count = 0;
                for (Map<String, Object> o : store.orders) if (store.running(o) && grab(o, r.uid) == null) count++;
                return ok(m("pubOrderNums", count, "freeAnchorNum", 0, "isRuningPubOrder", false));
            }
            Map<String, Object> o = store.runningOrder(r.uid);
            return ok(m("pubId", o == null ? "" : o.get("id"), "pubOrderNums", 0, "freeAnchorNum", anchors(r, true).size(),
                    "isRuningPubOrder", o != null));
        });
        on("orderMsgList", r -> {
            boolean anchor = "anchor".equals(r.s("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> current = null;
            for (Map<String, Object> o : store.orders) {
                for (Map<String, Object> g : grabs(o)) {
                    String auid = s(g.get("auid"));
                    if (anchor ? !auid.equals(r.uid) : !r.uid.equals(o.get("uid"))) continue;
                    Map<String, Object> other = user(anchor ? s(o.get("uid")) : auid);
                    rows.add(0, m("avatar", other.get("avatar"), "nickname", other.get("nickname"), "chatting_gain", s(orderGain(o, auid)),
                            "pub_time", n(g.get("time")), "status", auid.equals(o.get("dated")) ? "4" : "1"));
                }
                if (!anchor && r.uid.equals(o.get("uid")) && store.running(o))
                    current = m("init_time", n(o.get("init_time")), "total_customers", grabs(o).size());
            }
            return ok(m("currnt_order", current, "list", rows));
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> grabs(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("grabs");
    }

    private static Map<String, Object> grab(Map<String, Object> order, String auid) {
        for (Map<String, Object> g : grabs(order)) if (auid.equals(g.get("auid"))) return g;
        return null;
    }

    private List<String> tagNames(Map<String, Object> order) {
        return store.tagNames(m("tab", order.get("tags")));
    }

    private long orderGain(Map<String, Object> order, String auid) {
        long sum = 0;
        for (Map<String, Object> c : store.calls) {
            if (s(order.get("id")).equals(c.get("pub_id")) && auid.equals(c.get("auid"))) sum += store.paid(null, auid, "call", s(c.get("flag")), 0);
        }
        return sum;
    }

    // ---- web pages (WebActivity) ----

    private String page(String name, Req r) {
        Map<String, Object> u = user(r.s("uid"));
        StringBuilder body = new StringBuilder();
        String title;
        switch (name) {
            case "payPal":
                title = "Recharge";
                for (Object c : list(store.seed.get("charges"))) body.append("<p>").append(map(c).get("coin")).append(" coins &middot; US$ ").append(map(c).get("usd")).append("</p>");
                body.append("<p>Online payment is not available on this server: no payment can be made here.</p>");
                break;
            case "vip":
                title = "VIP";
                if (r.post && !r.s("level").isEmpty()) body.append("<p>").append(esc(buyVip(u, n(r.s("level")), r))).append("</p>");
                for (Object o : list(store.config.get("vipLevels"))) {
                    Map<String, Object> v = map(o);
                    body.append("<form method='post' action='vip'><input type='hidden' name='uid' value='").append(esc(r.s("uid")))
                            .append("'><input type='hidden' name='level' value='").append(v.get("level")).append("'><p>")
                            .append(esc(s(v.get("name")))).append(": ").append(v.get("price")).append(" coins, ").append(v.get("days"))
                            .append(" days, ").append(v.get("free")).append(" free unlocks <button>Buy</button></p></form>");
                }
                break;
            case "share":
            case "shareIncome":
                title = "Invite friends";
                body.append("<p>Share link: ").append(base).append("web/share?uid=").append(esc(r.s("uid"))).append("</p>");
                break;
            case "linkUs":
                title = "Contact us";
                body.append("<p>WeChat: ").append(esc(s(store.config.get("wechat")))).append("</p>");
                break;
            case "zbmanage":
            case "jzmanage":
                title = "zbmanage".equals(name) ? "Anchor management" : "Family management";
                body.append("<p>Earned from calls and gifts: ").append(u == null ? 0 : store.paid(null, s(u.get("uid")), null, null, 0)).append(" coins</p>");
                break;
            case "update":
                title = "Version " + esc(s(store.config.get("versionName")));
                body.append("<p>").append(esc(s(store.config.get("updateText")))).append("</p>");
                break;
            default:
                return null;
        }
        String who = u == null ? "" : "<p>" + esc(s(u.get("nickname"))) + " (ID " + esc(s(u.get("uid"))) + ") &middot; coins: " + n(u.get("coin")) + "</p>";
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + who + body + "</body></html>";
    }

    /** Buys a VIP level with coins and tells the app through a group-system notice. */
    private String buyVip(Map<String, Object> u, long level, Req r) {
        Map<String, Object> v = vipLevel(level);
        if (u == null || v == null) return "Unknown user or level.";
        if (!store.pay(u, null, n(v.get("price")), "vip", String.valueOf(level))) return "Coins not enough, please recharge.";
        long from = Math.max(now(), n(u.get("vip_expire")));
        u.put("vip_expire", from + 86400 * n(v.get("days")));
        u.put("member_level", Math.max(level, store.level(u)));
        u.put("free", n(u.get("free")) + n(v.get("free")));
        String body = gson.toJson(m("type", "normal_qlBuyMember", "msgBody", gson.toJson(m("uid", s(u.get("uid")), "level", level))));
        notice(r, Collections.singletonList(s(u.get("uid"))), java.util.Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)));
        return "VIP bought.";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
