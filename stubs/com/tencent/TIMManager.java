// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): the IM session. Logs in to the IM relay of the stand-in backend (stub.server.ImRelay), loads the user's history, polls the relay for new messages while logged in and hands them to the message listeners on the main thread; keeps the conversations.
package com.tencent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    static final String SYSTEM_SENDER = "@TIM#SYSTEM";
    private static final long POLL_MS = 300;

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private volatile TIMConnListener connListener;
    private volatile TIMUserStatusListener userStatusListener;
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushToken offlinePushToken;
    private boolean readReceipt;
    private volatile String loginUser = "";
    private volatile String session = "";
    private Poller poller;
    private boolean watching;
    private int started;

    public static TIMManager getInstance() {
        return instance;
    }

    private TIMManager() {
    }

    public boolean init(Context context) {
        // The app is in the background while none of its activities is started: then new C2C
        // messages also go to the offline-push listener, as a vendor push would bring them.
        if (!watching && context.getApplicationContext() instanceof android.app.Application) {
            watching = true;
            ((android.app.Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                public void onActivityStarted(android.app.Activity a) { started++; }
                public void onActivityStopped(android.app.Activity a) { started--; }
                public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { }
                public void onActivityResumed(android.app.Activity a) { }
                public void onActivityPaused(android.app.Activity a) { }
                public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) { }
                public void onActivityDestroyed(android.app.Activity a) { }
            });
        }
        return true;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, final TIMCallBack cb) {
        offlinePushToken = token;
        if (loginUser.isEmpty()) {
            TIMRelay.failLater(cb == null ? null : cb::onError, TIMRelay.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        JsonObject body = TIMRelay.obj("uid", loginUser, "token", token.token == null ? "" : token.token);
        body.addProperty("bussid", token.bussid);
        TIMRelay.call("im/pushToken", body, r -> {
            if (cb != null) cb.onSuccess();
        }, cb == null ? null : cb::onError);
    }

    public void enableReadReceipt() {
        // Only sets a flag that nothing in this stub reads, so no read receipts are sent, unlike
        // the real SDK, which turns them on for C2C messages.
        readReceipt = true;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Logs in on the relay (an older client of the same account is told it went offline), loads history, starts polling. */
    public void login(long sdkAppId, TIMUser user, final String sig, final TIMCallBack cb) {
        // sdkAppId is ignored here; the relay identifies the session by uid and sig alone, whereas
        // the real SDK logs in to the given app.
        final String uid = user == null ? "" : user.getIdentifier();
        if (uid == null || uid.isEmpty()) {
            TIMRelay.failLater(cb == null ? null : cb::onError, 6011, "empty identifier");
            return;
        }
        stopPolling();
        TIMRelay.background(() -> {
            try {
                JsonObject r = TIMRelay.post("im/login", TIMRelay.obj("uid", uid, "sig", sig == null ? "" : sig));
                if (TIMRelay.code(r) != 0) {
                    final int code = TIMRelay.code(r);
                    final String desc = TIMRelay.str(r, "desc");
                    TIMRelay.failLater(cb == null ? null : cb::onError, code, desc);
                    return;
                }
                JsonObject h = TIMRelay.get("im/history?uid=" + TIMRelay.enc(uid));
                synchronized (this) {
                    conversations.clear();
                    loginUser = uid;
                    session = TIMRelay.str(r, "session");
                    loadHistory(h, uid);
                    poller = new Poller(uid, session, TIMRelay.num(r, "delivered"));
                    poller.start();
                }
                TIMRelay.main(() -> {
                    if (cb != null) cb.onSuccess();
                    TIMConnListener l = connListener;
                    if (l != null) l.onConnected();
                });
            } catch (IOException e) {
                TIMRelay.failLater(cb == null ? null : cb::onError, TIMRelay.ERR_NETWORK, "network error: " + e.getMessage());
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        final String uid;
        final String sess;
        synchronized (this) {
            uid = loginUser;
            sess = session;
            stopPolling();
            loginUser = "";
            session = "";
            conversations.clear();
        }
        if (uid.isEmpty()) {
            if (cb != null) TIMRelay.main(cb::onSuccess);
            return;
        }
        TIMRelay.call("im/logout", TIMRelay.obj("uid", uid, "session", sess), r -> {
            if (cb != null) cb.onSuccess();
        }, cb == null ? null : cb::onError);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + (peer == null ? "" : peer);
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer == null ? "" : peer);
            conversations.put(key, c);
        }
        return c;
    }

    public synchronized long getConversationCount() {
        return conversations.size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        return new ArrayList<>(conversations.values()).get((int) index);
    }

    public synchronized List<TIMConversation> getConversionList() {
        return new ArrayList<>(conversations.values());
    }

    /** Removes the conversation here and hides its history on the relay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        if (peer == null) return false;
        TIMConversation c;
        String uid;
        synchronized (this) {
            c = conversations.remove(type + ":" + peer);
            uid = loginUser;
        }
        if (!uid.isEmpty()) {
            JsonObject body = TIMRelay.obj("uid", uid, "type", type.name(), "peer", peer);
            TIMRelay.call("im/conv/delete", body, null, null);
        }
        return c != null;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        // Identical to deleteConversation in this stub, since dropping the conversation drops its
        // messages too; in the real SDK deleteConversation keeps the local messages and only this
        // call removes them.
        return deleteConversation(type, peer);
    }

    // ---- used by the other classes of the stand-in ----

    void send(TIMConversation conv, final TIMMessage msg, final boolean online, final TIMValueCallBack<TIMMessage> cb) {
        final String from = loginUser;
        final String sess = session;
        msg.sender = from;
        msg.self = true;
        msg.online = online;
        msg.conversation = conv;
        msg.status = TIMMessageStatus.Sending;
        msg.timestamp = System.currentTimeMillis() / 1000;
        if (from.isEmpty() || msg.getElementCount() == 0) {
            msg.status = TIMMessageStatus.SendFail;
            TIMRelay.failLater(cb == null ? null : cb::onError, from.isEmpty() ? TIMRelay.ERR_NOT_LOGGED_IN : 6017,
                    from.isEmpty() ? "not logged in" : "empty message");
            return;
        }
        if (!online) conv.addLocal(msg);
        final String type = conv.getType().name();
        final String to = conv.getPeer();
        TIMRelay.background(() -> {
            int code;
            String desc;
            try {
                for (TIMElem e : msg.elems()) e.prepare();
                JsonObject body = TIMRelay.obj("from", from, "session", sess, "type", type, "to", to);
                body.addProperty("id", msg.getMsgUniqueId());
                body.addProperty("online", online);
                body.add("elems", msg.elemsJson());
                if (msg.pushSettings != null) body.add("push", msg.pushSettings.toJson());
                JsonObject r = TIMRelay.post("im/send", body);
                code = TIMRelay.code(r);
                desc = TIMRelay.str(r, "desc");
                if (code == 0) {
                    msg.seq = TIMRelay.num(r, "seq");
                    msg.timestamp = TIMRelay.num(r, "time");
                }
            } catch (IOException e) {
                code = TIMRelay.ERR_NETWORK;
                desc = "network error: " + e.getMessage();
            }
            msg.status = code == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
            final int c = code;
            final String d = desc;
            TIMRelay.main(() -> {
                if (cb == null) return;
                if (c == 0) cb.onSuccess(msg);
                else cb.onError(c, d);
            });
        });
    }

    void markRead(TIMConversation conv, long seq) {
        String uid = loginUser;
        if (uid.isEmpty() || seq == 0) return;
        JsonObject body = TIMRelay.obj("uid", uid, "type", conv.getType().name(), "peer", conv.getPeer());
        body.addProperty("seq", seq);
        TIMRelay.call("im/read", body, null, null);
    }

    private TIMConversation conversationOf(TIMMessage m, JsonObject o, String uid) {
        String type = TIMRelay.str(o, "type");
        if ("Group".equals(type)) return getConversation(TIMConversationType.Group, TIMRelay.str(o, "to"));
        if ("System".equals(type)) return getConversation(TIMConversationType.System, "");
        return getConversation(TIMConversationType.C2C, m.sender.equals(uid) ? TIMRelay.str(o, "to") : m.sender);
    }

    /** Called with the lock held. */
    private void loadHistory(JsonObject h, String uid) {
        if (h.has("msgs")) {
            for (JsonElement e : h.getAsJsonArray("msgs")) {
                JsonObject o = e.getAsJsonObject();
                TIMMessage m = TIMMessage.fromJson(o, uid);
                conversationOf(m, o, uid).addLocal(m);
            }
        }
        if (h.has("reads")) {
            for (Map.Entry<String, JsonElement> r : h.getAsJsonObject("reads").entrySet()) {
                TIMConversation c = conversations.get(r.getKey());
                if (c != null) c.readSeq = r.getValue().getAsLong();
            }
        }
    }

    private void deliver(String uid, JsonArray list) {
        if (!uid.equals(loginUser)) return;
        List<TIMMessage> batch = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            TIMMessage m = TIMMessage.fromJson(o, uid);
            TIMConversation c = conversationOf(m, o, uid);
            if (!c.addLocal(m)) m.conversation = c;
            batch.add(0, m); // newest first, as the listeners expect
            if (started == 0 && offlinePushListener != null && "C2C".equals(o.get("type").getAsString())) {
                JsonObject profile = o.has("profile") ? o.getAsJsonObject("profile") : new JsonObject();
                JsonArray elems = o.getAsJsonArray("elems");
                JsonObject first = elems != null && elems.size() > 0 ? elems.get(0).getAsJsonObject() : new JsonObject();
                offlinePushListener.handleNotification(new TIMOfflinePushNotification(
                        profile.has("nickName") ? profile.get("nickName").getAsString() : o.get("from").getAsString(),
                        first.has("text") ? first.get("text").getAsString() : "[message]"));
            }
        }
        for (TIMMessageListener l : messageListeners) {
            if (l.onNewMessages(batch)) break;
        }
    }

    private synchronized void stopPolling() {
        if (poller != null) {
            poller.running = false;
            poller.interrupt();
            poller = null;
        }
    }

    private void kicked(Poller p) {
        synchronized (this) {
            if (poller != p) return;
            poller = null;
            loginUser = "";
            session = "";
        }
        TIMRelay.main(() -> {
            TIMUserStatusListener s = userStatusListener;
            TIMConnListener l = connListener;
            if (s != null) s.onForceOffline();
            else if (l != null) l.onDisconnected(6208, "kicked offline: the account logged in elsewhere");
        });
    }

    private class Poller extends Thread {
        private final String uid;
        private final String sess;
        private long after;
        volatile boolean running = true;

        Poller(String uid, String sess, long after) {
            super("tim-poll-" + uid);
            setDaemon(true);
            this.uid = uid;
            this.sess = sess;
            this.after = after;
        }

        @Override
        public void run() {
            boolean connected = true;
            while (running) {
                long wait = POLL_MS;
                try {
                    JsonObject r = TIMRelay.get("im/poll?uid=" + TIMRelay.enc(uid) + "&session=" + TIMRelay.enc(sess) + "&after=" + after);
                    if (!running) break;
                    if (r.has("kicked") && r.get("kicked").getAsBoolean()) {
                        running = false;
                        kicked(this);
                        break;
                    }
                    if (!connected) {
                        connected = true;
                        TIMRelay.main(() -> {
                            TIMConnListener l = connListener;
                            if (l != null) l.onConnected();
                        });
                    }
                    final JsonArray msgs = r.has("msgs") ? r.getAsJsonArray("msgs") : new JsonArray();
                    if (msgs.size() > 0) {
                        for (JsonElement e : msgs) after = Math.max(after, TIMRelay.num(e.getAsJsonObject(), "seq"));
                        TIMRelay.main(() -> deliver(uid, msgs));
                    }
                } catch (IOException | RuntimeException e) {
                    if (!running) break;
                    wait = 1000;
                    if (connected) {
                        connected = false;
                        TIMRelay.main(() -> {
                            TIMConnListener l = connListener;
                            if (l != null) l.onDisconnected(TIMRelay.ERR_NETWORK, "network error");
                        });
                    }
                }
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
