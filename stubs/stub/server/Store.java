// Stand-in for the app's backend server: its in-memory state (users, follows, media, posts, orders, calls, coins), seeded from stubs/seed.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * All state of the stand-in server. Users are plain maps whose keys are the JSON keys the app reads
 * (uid, nickname, avatar, sex, age = birthday "yyyy-MM-dd", coin, member_level, ...). Callers
 * synchronize on the store; {@link #user(String)} does so itself.
 */
public class Store {
    static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座"};
    /** Seconds without a request after which a user counts as offline. */
    static final long ONLINE_WINDOW = 600;
    /** Seconds without a charge after which an accepted call counts as over. */
    static final long CALL_WINDOW = 180;

    final String base;
    final Map<String, Object> seed;
    final Map<String, Object> config;
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, Set<String>> follows = new HashMap<>();          // uid -> uids it follows
    final Map<String, Map<String, String>> blacks = new HashMap<>();    // uid -> (entry id -> blocked uid)
    final Map<String, Set<String>> pulls = new HashMap<>();             // anchor -> uids that "liao"-ed it
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Map<String, Object>> media = new LinkedHashMap<>(); // id -> photo or video
    final Set<String> bought = new HashSet<>();                         // "uid:mediaId"
    final List<Map<String, Object>> posts = new ArrayList<>();          // circle posts, oldest first
    final Set<String> likes = new HashSet<>();                          // "uid:postId"
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> calls = new ArrayList<>();
    final List<Map<String, Object>> ledger = new ArrayList<>();         // coins paid to anchors
    final Set<String> receipts = new HashSet<>();
    final Map<String, Object[]> files = new HashMap<>();                // name -> {content type, bytes}
    private long nextId = 1;
    private long nextUid;

    public Store(String baseUrl) throws IOException {
        base = baseUrl;
        String path = System.getProperty("chat.seed", "stubs/seed.json");
        Map<String, Object> raw = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType());
        seed = map(absAll(norm(raw)));
        config = map(seed.get("config"));
        nextUid = n(config.get("firstUid"));
        for (Map.Entry<String, Object> f : map(seed.get("files")).entrySet()) {
            files.put(f.getKey(), new Object[]{contentType(f.getKey()), Base64.getDecoder().decode(s(f.getValue()))});
        }
        for (Object o : list(seed.get("users"))) loadUser(map(o));
        for (Object o : list(seed.get("notices"))) map(o).put("pubtime", now() - n(map(o).get("ago")));
    }

    private void loadUser(Map<String, Object> src) {
        Map<String, Object> u = newUser(s(src.get("uid")));
        for (Map.Entry<String, Object> e : src.entrySet()) {
            if (!Arrays.asList("uid", "photos", "videos", "posts").contains(e.getKey())) u.put(e.getKey(), e.getValue());
        }
        String uid = s(u.get("uid"));
        nextUid = Math.max(nextUid, n(uid) + 1);
        for (Object p : list(src.get("photos"))) addMedia(uid, "photo", map(p));
        for (Object v : list(src.get("videos"))) addMedia(uid, "video", map(v));
        for (Object p : list(src.get("posts"))) {
            Map<String, Object> post = map(p);
            List<Map<String, Object>> res = new ArrayList<>();
            for (Object r : list(post.get("res"))) res.add(addMedia(uid, "circle", map(r)));
            addPost(uid, s(post.get("type")), s(post.get("content")), n(post.get("pay_amount")), res, now() - n(post.get("ago")));
        }
    }

    /** The user's fields (keys include "uid", "nickname", "avatar", "sig", "token"), or null if unknown. */
    public synchronized Map<String, Object> user(String uid) {
        Map<String, Object> u = uid == null ? null : users.get(uid);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    // ---- users ----

    Map<String, Object> newUser(String uid) {
        Map<String, Object> u = map(norm(config.get("newUser")));
        if (uid == null || uid.isEmpty()) uid = String.valueOf(nextUid++);
        u.put("uid", uid);
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("sig", "sig" + UUID.randomUUID().toString().replace("-", ""));
        u.put("created", now());
        u.put("lastSeen", 0L);
        if (s(u.get("nickname")).isEmpty()) u.put("nickname", "user" + uid);
        users.put(uid, u);
        return u;
    }

    Map<String, Object> find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> u : users.values()) if (value.equals(s(u.get(key)))) return u;
        return null;
    }

    boolean isAnchor(Map<String, Object> u) {
        return u != null && n(u.get("certify")) == 0;
    }

    /** "1" online, "2" busy (in a call), "0" offline; an anchor with its call switch closed is offline. */
    String status(Map<String, Object> u) {
        String uid = s(u.get("uid"));
        if (activeCall(uid) != null) return "2";
        boolean here = b(u.get("online")) || now() - n(u.get("lastSeen")) < ONLINE_WINDOW;
        if (isAnchor(u) && "anchor".equals(s(u.get("listType")))) here = false;
        return here ? "1" : "0";
    }

    boolean vip(Map<String, Object> u) {
        return n(u.get("member_level")) > 0 && n(u.get("vip_expire")) > now();
    }

    int level(Map<String, Object> u) {
        return vip(u) ? (int) n(u.get("member_level")) : 0;
    }

    boolean canUseExp(Map<String, Object> u) {
        return b(u.get("expBought")) && !b(u.get("expUsed"));
    }

    int years(Map<String, Object> u) {
        Calendar c = birthday(u);
        if (c == null) return 0;
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR) - c.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < c.get(Calendar.DAY_OF_YEAR) ? y - 1 : y;
    }

    /** Index 1-12 of the sign (1 = Capricorn), 0 without a birthday. */
    int starNo(Map<String, Object> u) {
        Calendar c = birthday(u);
        if (c == null) return 0;
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int m = c.get(Calendar.MONTH);
        int i = c.get(Calendar.DAY_OF_MONTH) < starts[m] ? m : (m + 1) % 12;
        return i + 1;
    }

    String star(Map<String, Object> u) {
        int i = starNo(u);
        return i == 0 ? "" : STARS[i - 1];
    }

    private Calendar birthday(Map<String, Object> u) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s(u.get("age"))));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    List<Map<String, Object>> tags(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object t : list(seed.get("tags"))) {
            for (Object id : list(u.get("tab"))) if (n(map(t).get("id")) == n(id)) out.add(map(t));
        }
        return out;
    }

    List<String> tagNames(Map<String, Object> u) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> t : tags(u)) out.add(s(t.get("name")));
        return out;
    }

    boolean following(String from, String to) {
        Set<String> f = follows.get(from);
        return f != null && f.contains(to);
    }

    int fans(String uid) {
        int c = 0;
        for (Set<String> f : follows.values()) if (f.contains(uid)) c++;
        return c;
    }

    boolean blocked(String a, String b) {
        return blacks.getOrDefault(a, Collections.<String, String>emptyMap()).containsValue(b)
                || blacks.getOrDefault(b, Collections.<String, String>emptyMap()).containsValue(a);
    }

    /** Moves coins from a user to an anchor (to may be null); false when the balance is short. */
    boolean pay(Map<String, Object> from, Map<String, Object> to, long amount, String kind, String ref) {
        if (n(from.get("coin")) < amount) return false;
        from.put("coin", n(from.get("coin")) - amount);
        if (to != null) to.put("coin", n(to.get("coin")) + amount);
        ledger.add(m("from", from.get("uid"), "to", to == null ? "" : to.get("uid"), "amount", amount, "kind", kind, "ref", ref, "time", now()));
        return true;
    }

    long paid(String from, String to, String kind, String ref, long since) {
        long sum = 0;
        for (Map<String, Object> e : ledger) {
            if ((from == null || from.equals(e.get("from"))) && (to == null || to.equals(e.get("to")))
                    && (kind == null || kind.equals(e.get("kind"))) && (ref == null || ref.equals(e.get("ref")))
                    && n(e.get("time")) >= since) sum += n(e.get("amount"));
        }
        return sum;
    }

    // ---- views in the shapes the app's models read ----

    Map<String, Object> loginData(Map<String, Object> u) {
        return m("uid", u.get("uid"), "sig", u.get("sig"), "token", u.get("token"), "nickname", u.get("nickname"),
                "avatar", u.get("avatar"), "sex", u.get("sex"), "cellphone", u.get("cellphone"), "utype", s(u.get("user_type")));
    }

    /** peiliao.model.UserInfo. */
    Map<String, Object> userInfo(Map<String, Object> u) {
        String uid = s(u.get("uid"));
        List<Map<String, Object>> follow = new ArrayList<>();
        for (String f : follows.getOrDefault(uid, Collections.<String>emptySet())) {
            Map<String, Object> o = users.get(f);
            if (o != null) follow.add(m("uid", n(f), "nickname", o.get("nickname"), "avatar", o.get("avatar"), "sex", o.get("sex")));
        }
        return m("uid", n(uid), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "sex", u.get("sex"),
                "age", u.get("age"), "sign", u.get("sign"), "cellphone", u.get("cellphone"), "user_type", n(u.get("user_type")),
                "anchorCertifyStatus", n(u.get("certify")), "coin", n(u.get("coin")), "free", n(u.get("free")),
                "concern", follow.size(), "fans", fans(uid), "greatnum", likesOf(uid), "follows", follow,
                "audio", u.get("audio"), "last_login_time", n(u.get("lastLogin")), "member_level", level(u),
                "nologin", 0, "constellation", starNo(u), "tab", tagNames(u));
    }

    int likesOf(String uid) {
        int c = 0;
        for (Map<String, Object> p : posts) if (uid.equals(p.get("uid"))) c += n(p.get("pull_nums"));
        return c;
    }

    /** GirlsModel (home lists). */
    Map<String, Object> girl(Map<String, Object> u) {
        Map<String, Object> audio = map(u.get("audio"));
        return m("uid", u.get("uid"), "nickname", u.get("nickname"), "pic", cover(u), "sign", u.get("sign"),
                "status", status(u), "city", u.get("city"), "age", String.valueOf(years(u)), "constellation", star(u),
                "tab", tagNames(u), "member_level", level(u),
                "audio", audio.isEmpty() ? null : m("path", audio.get("path"), "time", s(audio.get("time"))));
    }

    /** UsersModel (users listed to anchors). */
    Map<String, Object> userRow(Map<String, Object> u) {
        return m("uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "signature", u.get("sign"),
                "status", status(u), "city", u.get("city"), "age", String.valueOf(years(u)), "constellation", star(u),
                "tab", tagNames(u), "member_level", level(u));
    }

    String cover(Map<String, Object> u) {
        String c = s(u.get("cover"));
        return c.isEmpty() ? s(u.get("avatar")) : c;
    }

    /** peiliao.model.AnchorInfo as seen by viewer. */
    Map<String, Object> anchorInfo(Map<String, Object> t, Map<String, Object> viewer) {
        String uid = s(t.get("uid"));
        String me = s(viewer.get("uid"));
        List<Map<String, Object>> photos = mediaList(uid, "photo", viewer);
        List<Map<String, Object>> videos = mediaList(uid, "video", viewer);
        List<Map<String, Object>> friend = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && friend.size() < 4; i--) {
            Map<String, Object> p = posts.get(i);
            if (!uid.equals(p.get("uid")) || list(p.get("res")).isEmpty()) continue;
            Map<String, Object> r = map(list(p.get("res")).get(0));
            friend.add(m("res_id", r.get("id"), "path", r.get("path"), "type", videoPost(p.get("type")) ? "video" : "photo",
                    "is_lock", locked(p), "is_buy", bought(me, p)));
        }
        return m("profile", m("uid", uid, "nickname", t.get("nickname"), "avatar", t.get("avatar"), "cover", cover(t),
                        "sign", t.get("sign"), "line_status", status(t), "fans", fans(uid), "concern", follows.getOrDefault(uid, Collections.<String>emptySet()).size(),
                        "greatnum", likesOf(uid), "price", n(t.get("price")), "is_anchor", isAnchor(t), "audio", t.get("audio")),
                "Base", m("city", t.get("city"), "age", t.get("age"), "constellation", star(t), "gender", t.get("sex"), "vip_level", level(t)),
                "photos", photos.subList(0, Math.min(4, photos.size())), "videos", videos.subList(0, Math.min(4, videos.size())),
                "photo_is_more", photos.size() > 4, "video_is_more", videos.size() > 4, "friend", friend, "Tags", tagNames(t),
                "is_follow", following(me, uid), "is_pull", pulls.getOrDefault(uid, Collections.<String>emptySet()).contains(me),
                "is_buy_experience", b(viewer.get("expBought")), "is_used_experience", b(viewer.get("expUsed")),
                "is_raffle", false, "shareQrCode", base + "web/share?uid=" + uid);
    }

    Map<String, Object> addMedia(String uid, String type, Map<String, Object> f) {
        String id = newId();
        long pay = n(f.get("pay_amount"));
        Map<String, Object> item = m("id", id, "uid", uid, "type", type, "path", abs(s(f.get("path"))),
                "cover_path", abs(s(f.get("cover_path"))), "time", n(f.get("time")), "is_pay", pay > 0 || n(f.get("is_pay")) == 1 ? 1 : 0,
                "pay_amount", String.valueOf(pay), "process", "0", "init_time", now(), "width_height", s(f.get("width_height")));
        media.put(id, item);
        return item;
    }

    /** The user's photos or videos, newest first, with is_buy for the viewer. */
    List<Map<String, Object>> mediaList(String uid, String type, Map<String, Object> viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : media.values()) {
            if (!uid.equals(it.get("uid")) || !type.equals(it.get("type"))) continue;
            Map<String, Object> row = new LinkedHashMap<>(it);
            row.put("anchorId", uid);
            row.put("is_buy", own(viewer, it) ? 1 : 0);
            out.add(0, row);
        }
        return out;
    }

    boolean own(Map<String, Object> viewer, Map<String, Object> item) {
        String me = s(viewer.get("uid"));
        return n(item.get("is_pay")) == 0 || me.equals(item.get("uid")) || bought.contains(me + ":" + item.get("id"));
    }

    Map<String, Object> addPost(String uid, String type, String content, long price, List<Map<String, Object>> res, long time) {
        for (Map<String, Object> r : res) {
            r.put("is_pay", price > 0 ? 1 : 0);
            r.put("pay_amount", String.valueOf(price));
        }
        Map<String, Object> p = m("id", newId(), "uid", uid, "type", type, "content", content,
                "pay_amount", price, "res", res, "pull_nums", 0L, "init_time", time);
        posts.add(p);
        return p;
    }

    boolean locked(Map<String, Object> p) {
        return n(p.get("pay_amount")) > 0;
    }

    boolean bought(String me, Map<String, Object> p) {
        if (me.equals(p.get("uid"))) return true;
        for (Object r : list(p.get("res"))) {
            if (n(map(r).get("is_pay")) > 0 && !bought.contains(me + ":" + map(r).get("id"))) return false;
        }
        return true;
    }

    /** CircleModel as seen by viewer. */
    Map<String, Object> postRow(Map<String, Object> p, String me) {
        Map<String, Object> a = users.get(s(p.get("uid")));
        List<Map<String, Object>> res = new ArrayList<>();
        for (Object r : list(p.get("res"))) {
            Map<String, Object> x = map(r);
            res.add(m("id", x.get("id"), "path", x.get("path"), "pay_amount", x.get("pay_amount"), "width_height", x.get("width_height")));
        }
        return m("id", p.get("id"), "uid", p.get("uid"), "nickname", a == null ? "" : a.get("nickname"), "avatar", a == null ? "" : a.get("avatar"),
                "content", p.get("content"), "type", p.get("type"), "init_time", s(p.get("init_time")), "pull_nums", s(p.get("pull_nums")),
                "is_pull", likes.contains(me + ":" + p.get("id")), "is_follow", following(me, s(p.get("uid"))),
                "is_lock", locked(p), "is_buy", bought(me, p), "res_contents", res);
    }

    // ---- calls and orders ----

    /** The accepted, unfinished call the user is in, or null. */
    Map<String, Object> activeCall(String uid) {
        for (Map<String, Object> c : calls) {
            if ("2".equals(c.get("status")) && !b(c.get("ended")) && now() - n(c.get("beat")) < CALL_WINDOW
                    && (uid.equals(c.get("uid")) || uid.equals(c.get("auid")))) return c;
        }
        return null;
    }

    Map<String, Object> call(String flag) {
        for (Map<String, Object> c : calls) if (s(c.get("flag")).equals(flag)) return c;
        return null;
    }

    /** The newest unanswered call between the two users, created when there is none. */
    Map<String, Object> pendingCall(String viewer, String liver, String caller) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Map<String, Object> c = calls.get(i);
            if (viewer.equals(c.get("uid")) && liver.equals(c.get("auid")) && "1".equals(c.get("status")) && !b(c.get("ended"))
                    && now() - n(c.get("init_time")) < 120) return c;
        }
        Map<String, Object> c = m("flag", newId(), "uid", viewer, "auid", liver, "caller", caller,
                "status", "1", "init_time", now(), "beat", now(), "minutes", 0L, "pub_id", "0");
        calls.add(c);
        return c;
    }

    /** The viewer's running order (not expired, not yet dated), or null. */
    Map<String, Object> runningOrder(String uid) {
        for (Map<String, Object> o : orders) if (uid.equals(o.get("uid")) && running(o)) return o;
        return null;
    }

    boolean running(Map<String, Object> o) {
        return n(o.get("end_time")) > now() && s(o.get("dated")).isEmpty();
    }

    Map<String, Object> order(String id) {
        for (Map<String, Object> o : orders) if (s(o.get("id")).equals(id)) return o;
        return null;
    }

    // ---- files ----

    /** Keeps an upload and returns the URL it is served from. */
    String saveFile(String name, String type, byte[] data) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "up/" + newId() + "-" + safe;
        files.put(key, new Object[]{type == null || type.isEmpty() ? contentType(safe) : type, data});
        return base + "files/" + key;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String abs(String path) {
        return path.startsWith("files/") || path.startsWith("web/") ? base + path : path;
    }

    /** Seed paths such as "files/seed/a.png" become URLs of this server. */
    private Object absAll(Object o) {
        if (o instanceof String) return abs((String) o);
        if (o instanceof Map) for (Map.Entry<String, Object> e : map(o).entrySet()) e.setValue(absAll(e.getValue()));
        if (o instanceof List) for (int i = 0; i < list(o).size(); i++) list(o).set(i, absAll(list(o).get(i)));
        return o;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".aac") || n.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
    }

    // ---- small helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long n(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Circle post types 2 and 4 carry a video; 1 and 3 carry photos. */
    static boolean videoPost(Object type) {
        return "2".equals(type) || "4".equals(type);
    }

    static boolean b(Object o) {
        return o instanceof Boolean ? (Boolean) o : "1".equals(s(o)) || "true".equals(s(o));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        if (o instanceof List) return (List<Object>) o;
        if (o instanceof String && !((String) o).isEmpty()) return new ArrayList<Object>(Arrays.asList(((String) o).split(",")));
        return new ArrayList<>();
    }

    /** Gson reads every JSON number as a Double; whole ones become Longs so they print without ".0". */
    static Object norm(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).longValue();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : map(o).entrySet()) out.put(e.getKey(), norm(e.getValue()));
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object x : list(o)) out.add(norm(x));
            return out;
        }
        return o;
    }
}
