// Stand-in backend: the IM relay used by the Tencent IM stand-in (stubs/com/tencent) and the call-channel registry used by the Agora stand-in (stubs/io/agora/rtc).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/*
 * Protocol. Requests: POST with a JSON body, or GET with query parameters. Replies: JSON with
 * "code" 0 on success, else an IM error code and "desc" (HTTP 200 either way).
 *
 * POST /im/login {uid, sig}            -> {session, delivered}; an older session of the uid is kicked
 * POST /im/logout {uid, session}
 * GET  /im/poll?uid=&session=&after=   -> {kicked, msgs:[msg with seq > after addressed to uid]}; session optional
 *                                          (a session that is not the uid's current one gets kicked:true)
 * GET  /im/history?uid=                -> {msgs:[C2C msgs from or to uid, not hidden], reads:{"C2C:<peer>": seq}}
 * POST /im/send {from, session?, type:"C2C"|"Group", to, id?, online?, elems:[elem], push?} -> {seq, time, id}
 *      group messages go to the group's other members; online ones only to users logged in now
 * POST /im/read {uid, type, peer, seq} | POST /im/conv/delete {uid, type, peer} (hides its history for uid)
 * POST /im/file <raw bytes> -> {uuid};  GET /im/file/<uuid> -> the bytes
 * GET  /im/profiles?ids=a,b -> {profiles:[{identifier, nickName, faceUrl}]} (Store.user, overlaid by profile/set)
 * POST /im/profile/set {uid, nickName?|faceUrl?|gender?}
 * GET  /im/friends?uid= -> {profiles}; POST /im/friends/add {uid, friends:[{identifier, group}]} -> {results:[{identifier, status}]}
 * POST /im/group/create {uid, groupId, name, groupType} -> {groupId}; /im/group/join | quit | delete {uid, groupId}
 *      (delete: owner only; the other members get a DELETE notice); GET /im/group/members?groupId= -> {members}
 * POST /im/system {to, userData} (same as systemNotice); POST /im/pushToken {uid, bussid, token}
 * POST /rtc/join {channel, uid} -> {members}; POST /rtc/leave {channel, uid}; GET /rtc/members?channel= -> {members}
 *
 * msg:  {seq, id, from, type:"C2C"|"Group"|"System", to, time (s), online, elems, push?, profile:{identifier, nickName, faceUrl}}
 * elem: {type:"Text", text} | {type:"Custom", data:b64, desc} | {type:"Face", index, data:b64}
 *     | {type:"Image", level, images:[{type:"Original"|"Thumb"|"Large", uuid, size}]} | {type:"Sound", uuid, duration}
 *     | {type:"GroupSystem", subtype:"TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE"|"TIM_GROUP_SYSTEM_CUSTOM_INFO", groupId, opUser, userData:b64}
 * System messages come from "@TIM#SYSTEM".
 */
public class ImRelay {
    static final String SYSTEM = "@TIM#SYSTEM";

    private static final class Msg {
        long seq;
        long id;
        long time;
        String from;
        String type;
        String to;
        boolean online;
        JsonArray elems;
        JsonObject push;
        Set<String> rcpt;
    }

    private static final class Group {
        String id;
        String name;
        String type;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
    }

    private final Store store;
    private final List<Msg> msgs = new ArrayList<>();
    private long lastSeq;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> delivered = new HashMap<>();
    private final Map<String, Map<String, Long>> reads = new HashMap<>();
    private final Map<String, Map<String, Long>> hiddenUpTo = new HashMap<>();
    private final Map<String, Map<String, String>> profileSets = new HashMap<>();
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> pushTokens = new HashMap<>();
    private final Map<String, Set<Long>> channels = new HashMap<>();

    public ImRelay(Store store) {
        this.store = store;
    }

    public void register(HttpServer s) {
        s.createContext("/im/", this::handle);
        s.createContext("/rtc/", this::handle);
    }

    /** Delivers a group-system CUSTOM_INFO notice with this userData to the user. */
    public void systemNotice(String toUid, String userData) {
        JsonObject e = groupSystem("TIM_GROUP_SYSTEM_CUSTOM_INFO", "", "");
        e.addProperty("userData", Base64.getEncoder().encodeToString(userData.getBytes(StandardCharsets.UTF_8)));
        synchronized (this) {
            notice(toUid, e);
        }
    }

    /** Removes a group (e.g. when the backend destroys a room); its members get a DELETE notice. */
    public synchronized void deleteGroup(String groupId) {
        Group g = groups.remove(groupId);
        if (g == null) return;
        for (String m : g.members) notice(m, groupSystem("TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE", groupId, ""));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/im/file")) {
                file(ex, path, body);
                return;
            }
            JsonObject q = query(ex.getRequestURI().getRawQuery());
            if (body.length > 0) {
                JsonElement b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (b.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) q.add(e.getKey(), e.getValue());
                }
            }
            JsonObject r = dispatch(path, q);
            if (r == null) {
                send(ex, 404, err(404, "no such endpoint: " + path));
            } else {
                send(ex, 200, r);
            }
        } catch (RuntimeException e) {
            send(ex, 500, err(-1, String.valueOf(e)));
        }
    }

    private JsonObject dispatch(String path, JsonObject q) {
        switch (path) {
            case "/im/login":
                // Only the uid is passed on, so the sig in a login request is never checked,
                // whereas Tencent IM refuses a login whose UserSig fails verification.
                return login(s(q, "uid"));
            case "/im/logout":
                return logout(s(q, "uid"), s(q, "session"));
            case "/im/poll":
                return poll(s(q, "uid"), s(q, "session"), l(q, "after"));
            case "/im/history":
                return history(s(q, "uid"));
            case "/im/send":
                return send(q);
            case "/im/read":
                return read(s(q, "uid"), s(q, "type") + ":" + s(q, "peer"), l(q, "seq"));
            case "/im/conv/delete":
                return hide(s(q, "uid"), s(q, "type") + ":" + s(q, "peer"));
            case "/im/profiles":
                return profiles(split(s(q, "ids")));
            case "/im/profile/set":
                return setProfile(q);
            case "/im/friends":
                return friendList(s(q, "uid"));
            case "/im/friends/add":
                return addFriends(s(q, "uid"), q.has("friends") ? q.getAsJsonArray("friends") : new JsonArray());
            case "/im/group/create":
                return createGroup(s(q, "uid"), s(q, "groupId"), s(q, "name"), s(q, "groupType"));
            case "/im/group/join":
                return joinGroup(s(q, "uid"), s(q, "groupId"));
            case "/im/group/quit":
                return quitGroup(s(q, "uid"), s(q, "groupId"));
            case "/im/group/delete":
                return deleteGroup(s(q, "uid"), s(q, "groupId"));
            case "/im/group/members":
                return groupMembers(s(q, "groupId"));
            case "/im/system":
                systemNotice(s(q, "to"), s(q, "userData"));
                return ok();
            case "/im/pushToken":
                return pushToken(s(q, "uid"), q);
            case "/rtc/join":
                return rtc(s(q, "channel"), l(q, "uid"), true);
            case "/rtc/leave":
                return rtc(s(q, "channel"), l(q, "uid"), false);
            case "/rtc/members":
                return rtcMembers(s(q, "channel"));
            default:
                return null;
        }
    }

    // ---- sessions and messages ----

    private synchronized JsonObject login(String uid) {
        if (uid.isEmpty()) return err(6011, "empty uid");
        String session = UUID.randomUUID().toString();
        sessions.put(uid, session);
        JsonObject r = ok();
        r.addProperty("session", session);
        r.addProperty("delivered", delivered.containsKey(uid) ? delivered.get(uid) : 0L);
        return r;
    }

    private synchronized JsonObject logout(String uid, String session) {
        if (session.isEmpty() || session.equals(sessions.get(uid))) sessions.remove(uid);
        return ok();
    }

    private JsonObject poll(String uid, String session, long after) {
        List<Msg> out = new ArrayList<>();
        synchronized (this) {
            if (!session.isEmpty() && !session.equals(sessions.get(uid))) {
                JsonObject r = ok();
                r.addProperty("kicked", true);
                return r;
            }
            for (Msg m : msgs) {
                if (m.seq > after && m.rcpt.contains(uid)) out.add(m);
            }
            if (!out.isEmpty()) {
                long last = out.get(out.size() - 1).seq;
                Long d = delivered.get(uid);
                delivered.put(uid, d == null ? last : Math.max(d, last));
            }
        }
        JsonObject r = ok();
        r.addProperty("kicked", false);
        r.add("msgs", toJson(out));
        return r;
    }

    private JsonObject history(String uid) {
        List<Msg> out = new ArrayList<>();
        JsonObject readMarks = new JsonObject();
        synchronized (this) {
            Map<String, Long> hidden = hiddenUpTo.get(uid);
            for (Msg m : msgs) {
                // History here covers only C2C messages that were not sent online-only, so group
                // messages never come back from it, whereas Tencent IM also keeps a group's
                // message history.
                if (!"C2C".equals(m.type) || m.online) continue;
                boolean mine = m.from.equals(uid);
                if (!mine && !m.rcpt.contains(uid)) continue;
                Long h = hidden == null ? null : hidden.get("C2C:" + (mine ? m.to : m.from));
                if (h == null || m.seq > h) out.add(m);
            }
            Map<String, Long> rs = reads.get(uid);
            if (rs != null) {
                for (Map.Entry<String, Long> e : rs.entrySet()) readMarks.addProperty(e.getKey(), e.getValue());
            }
        }
        JsonObject r = ok();
        r.add("msgs", toJson(out));
        r.add("reads", readMarks);
        return r;
    }

    private synchronized JsonObject send(JsonObject q) {
        String from = s(q, "from");
        String session = s(q, "session");
        String type = s(q, "type");
        String to = s(q, "to");
        boolean online = q.has("online") && q.get("online").getAsBoolean();
        if (from.isEmpty()) return err(6011, "empty sender");
        if (!session.isEmpty() && !session.equals(sessions.get(from))) return err(6208, "kicked offline");
        Set<String> rcpt = new LinkedHashSet<>();
        if ("Group".equals(type)) {
            Group g = groups.get(to);
            if (g == null) return err(10010, "group does not exist");
            if (!g.members.contains(from)) return err(10007, "not a member of the group");
            rcpt.addAll(g.members);
            rcpt.remove(from);
        } else if ("C2C".equals(type)) {
            if (to.isEmpty()) return err(6011, "empty receiver");
            rcpt.add(to);
        } else {
            return err(6017, "bad conversation type: " + type);
        }
        if (online) rcpt.retainAll(sessions.keySet());
        Msg m = add(from, type, to, q.has("elems") ? q.getAsJsonArray("elems") : new JsonArray(), rcpt);
        if (q.has("id")) m.id = q.get("id").getAsLong();
        m.online = online;
        if (q.has("push") && q.get("push").isJsonObject()) m.push = q.getAsJsonObject("push");
        JsonObject r = ok();
        r.addProperty("seq", m.seq);
        r.addProperty("time", m.time);
        r.addProperty("id", m.id);
        return r;
    }

    /** Called with the lock held. */
    private Msg add(String from, String type, String to, JsonArray elems, Set<String> rcpt) {
        Msg m = new Msg();
        m.seq = ++lastSeq;
        m.id = m.seq;
        m.time = System.currentTimeMillis() / 1000;
        m.from = from;
        m.type = type;
        m.to = to;
        m.elems = elems;
        m.rcpt = rcpt;
        msgs.add(m);
        return m;
    }

    /** Called with the lock held. */
    private void notice(String toUid, JsonObject elem) {
        JsonArray elems = new JsonArray();
        elems.add(elem);
        Set<String> rcpt = new LinkedHashSet<>();
        rcpt.add(toUid);
        add(SYSTEM, "System", toUid, elems, rcpt);
    }

    private static JsonObject groupSystem(String subtype, String groupId, String opUser) {
        JsonObject e = new JsonObject();
        e.addProperty("type", "GroupSystem");
        e.addProperty("subtype", subtype);
        e.addProperty("groupId", groupId);
        e.addProperty("opUser", opUser);
        e.addProperty("userData", "");
        return e;
    }

    private synchronized JsonObject read(String uid, String key, long seq) {
        Map<String, Long> rs = reads.computeIfAbsent(uid, k -> new HashMap<>());
        Long old = rs.get(key);
        rs.put(key, old == null ? seq : Math.max(old, seq));
        return ok();
    }

    private synchronized JsonObject hide(String uid, String key) {
        hiddenUpTo.computeIfAbsent(uid, k -> new HashMap<>()).put(key, lastSeq);
        return ok();
    }

    private JsonArray toJson(List<Msg> list) {
        Map<String, JsonObject> profiles = new HashMap<>();
        JsonArray a = new JsonArray();
        for (Msg m : list) {
            JsonObject o = new JsonObject();
            o.addProperty("seq", m.seq);
            o.addProperty("id", m.id);
            o.addProperty("from", m.from);
            o.addProperty("type", m.type);
            o.addProperty("to", m.to);
            o.addProperty("time", m.time);
            o.addProperty("online", m.online);
            o.add("elems", m.elems);
            if (m.push != null) o.add("push", m.push);
            JsonObject p = profiles.get(m.from);
            if (p == null) {
                p = profile(m.from);
                profiles.put(m.from, p);
            }
            o.add("profile", p);
            a.add(o);
        }
        return a;
    }

    // ---- files ----

    private void file(HttpExchange ex, String path, byte[] body) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                files.put(uuid, body);
            }
            JsonObject r = ok();
            r.addProperty("uuid", uuid);
            send(ex, 200, r);
            return;
        }
        byte[] data;
        synchronized (this) {
            data = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (data == null) {
            send(ex, 404, err(404, "no such file"));
            return;
        }
        reply(ex, 200, data, "application/octet-stream");
    }

    // ---- profiles and friends ----

    /** Not called with the lock held (it asks the backend's Store). */
    private JsonObject profile(String uid) {
        Map<String, Object> u = store == null || SYSTEM.equals(uid) ? null : store.user(uid);
        JsonObject p = new JsonObject();
        p.addProperty("identifier", uid);
        p.addProperty("nickName", u != null && u.get("nickname") != null ? String.valueOf(u.get("nickname")) : "");
        p.addProperty("faceUrl", u != null && u.get("avatar") != null ? String.valueOf(u.get("avatar")) : "");
        synchronized (this) {
            Map<String, String> set = profileSets.get(uid);
            if (set != null) {
                for (Map.Entry<String, String> e : set.entrySet()) p.addProperty(e.getKey(), e.getValue());
            }
        }
        return p;
    }

    private JsonObject profiles(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(profile(id));
        JsonObject r = ok();
        r.add("profiles", a);
        return r;
    }

    private synchronized JsonObject setProfile(JsonObject q) {
        String uid = s(q, "uid");
        if (uid.isEmpty()) return err(6011, "empty uid");
        Map<String, String> set = profileSets.computeIfAbsent(uid, k -> new HashMap<>());
        // Only these three fields are kept and any other profile field in the request is ignored,
        // whereas Tencent IM's profile API also takes fields such as the self signature and the
        // add-friend setting.
        for (String key : new String[]{"nickName", "faceUrl", "gender"}) {
            if (q.has(key)) set.put(key, s(q, key));
        }
        return ok();
    }

    private JsonObject friendList(String uid) {
        List<String> ids;
        synchronized (this) {
            Map<String, String> f = friends.get(uid);
            ids = f == null ? new ArrayList<>() : new ArrayList<>(f.keySet());
        }
        return profiles(ids);
    }

    /** Friendship is mutual: each friend gets the user too. */
    private synchronized JsonObject addFriends(String uid, JsonArray list) {
        if (uid.isEmpty()) return err(6011, "empty uid");
        JsonArray results = new JsonArray();
        for (JsonElement e : list) {
            JsonObject f = e.getAsJsonObject();
            String id = s(f, "identifier");
            JsonObject res = new JsonObject();
            res.addProperty("identifier", id);
            if (id.isEmpty() || id.equals(uid)) {
                res.addProperty("status", 30010);
            } else {
                // Every request succeeds at once and in both directions, whereas Tencent IM can
                // hold a friend request until the other user approves it, depending on that user's
                // add-friend setting.
                friends.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(id, s(f, "group"));
                Map<String, String> back = friends.computeIfAbsent(id, k -> new LinkedHashMap<>());
                if (!back.containsKey(uid)) back.put(uid, "");
                res.addProperty("status", 0);
            }
            results.add(res);
        }
        JsonObject r = ok();
        r.add("results", results);
        return r;
    }

    // ---- groups ----

    private synchronized JsonObject createGroup(String uid, String groupId, String name, String type) {
        if (uid.isEmpty()) return err(6011, "empty uid");
        if (groupId.isEmpty()) groupId = "@TGS#" + (groups.size() + 1) + "_" + lastSeq;
        Group old = groups.get(groupId);
        if (old != null) {
            return old.owner.equals(uid) ? err(10025, "group id used by yourself") : err(10021, "group id used by others");
        }
        Group g = new Group();
        g.id = groupId;
        g.name = name;
        g.type = type;
        g.owner = uid;
        g.members.add(uid);
        groups.put(groupId, g);
        JsonObject r = ok();
        r.addProperty("groupId", groupId);
        return r;
    }

    private synchronized JsonObject joinGroup(String uid, String groupId) {
        Group g = groups.get(groupId);
        if (g == null) return err(10010, "group does not exist");
        // Anyone joins at once and the stored group type is never consulted, whereas in Tencent IM
        // the group type and its join option decide whether a join is allowed, needs approval or
        // is refused.
        g.members.add(uid);
        return ok();
    }

    private synchronized JsonObject quitGroup(String uid, String groupId) {
        Group g = groups.get(groupId);
        if (g == null) return err(10010, "group does not exist");
        // The owner may quit like any other member and the group keeps that uid as its owner,
        // whereas in Tencent IM the owner of most group types cannot quit but must disband the
        // group or hand it over.
        if (!g.members.remove(uid)) return err(10007, "not a member of the group");
        return ok();
    }

    private synchronized JsonObject deleteGroup(String uid, String groupId) {
        Group g = groups.get(groupId);
        if (g == null) return err(10010, "group does not exist");
        if (!g.owner.equals(uid)) return err(10007, "only the owner may delete the group");
        groups.remove(groupId);
        for (String m : g.members) {
            if (!m.equals(uid)) notice(m, groupSystem("TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE", groupId, uid));
        }
        return ok();
    }

    private synchronized JsonObject groupMembers(String groupId) {
        Group g = groups.get(groupId);
        if (g == null) return err(10010, "group does not exist");
        JsonArray a = new JsonArray();
        for (String m : g.members) a.add(m);
        JsonObject r = ok();
        r.addProperty("owner", g.owner);
        r.add("members", a);
        return r;
    }

    private synchronized JsonObject pushToken(String uid, JsonObject q) {
        JsonObject t = new JsonObject();
        t.addProperty("bussid", l(q, "bussid"));
        t.addProperty("token", s(q, "token"));
        // The token and business ID are only stored, and nothing here ever sends an offline push,
        // whereas Tencent IM uses a registered token to push messages to a user who is offline.
        pushTokens.put(uid, t);
        return ok();
    }

    // ---- call channels ----

    private synchronized JsonObject rtc(String channel, long uid, boolean join) {
        if (channel.isEmpty()) return err(-2, "empty channel");
        Set<Long> members = channels.computeIfAbsent(channel, k -> new LinkedHashSet<>());
        if (join) {
            members.add(uid);
        } else {
            members.remove(uid);
            if (members.isEmpty()) channels.remove(channel);
        }
        return rtcMembers(channel);
    }

    private synchronized JsonObject rtcMembers(String channel) {
        JsonArray a = new JsonArray();
        Set<Long> members = channels.get(channel);
        if (members != null) {
            for (Long m : members) a.add(m);
        }
        JsonObject r = ok();
        r.add("members", a);
        return r;
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        return r;
    }

    private static JsonObject err(int code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("desc", desc);
        return r;
    }

    private static String s(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long l(JsonObject q, String key) {
        String v = s(q, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    private static JsonObject query(String raw) throws IOException {
        JsonObject q = new JsonObject();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            q.addProperty(k, v);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JsonObject r) throws IOException {
        reply(ex, status, r.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
