// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): a message (elements, sender, time, send state) as sent through and received from the IM relay.
package com.tencent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class TIMMessage {
    /** Low-level view of the elements: msg.getElem(i).getText().getContent() gives a text element's UTF-8 bytes. */
    public final Core msg = new Core();

    private final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId;
    volatile TIMMessageStatus status = TIMMessageStatus.Sending;
    volatile long timestamp = System.currentTimeMillis() / 1000;
    volatile long seq;
    String sender = "";
    boolean self = true;
    boolean online;
    TIMConversation conversation;
    TIMUserProfile senderProfile;
    TIMMessageOfflinePushSettings pushSettings;

    public TIMMessage() {
        this(ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE);
    }

    private TIMMessage(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.pushSettings = settings;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    /** Own messages count as read; a received one once its conversation was marked read past it. */
    public boolean isRead() {
        return self || (conversation != null && seq <= conversation.readSeq);
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile != null ? senderProfile : new TIMUserProfile(sender, "", "");
    }

    /** A member card (empty) for group messages, null otherwise. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        // The card is always empty here, not the sender's real group card as the real SDK returns.
        return conversation != null && conversation.getType() == TIMConversationType.Group ? new TIMGroupMemberInfo("") : null;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** Deletes the message from its local conversation. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation == null || conversation.removeLocal(this);
    }

    List<TIMElem> elems() {
        return elems;
    }

    JsonArray elemsJson() {
        JsonArray a = new JsonArray();
        for (TIMElem e : elems) a.add(e.toJson());
        return a;
    }

    /** A message as the relay reports it (see stub.server.ImRelay). */
    static TIMMessage fromJson(JsonObject o, String loginUser) {
        TIMMessage m = new TIMMessage(TIMRelay.num(o, "id"));
        m.seq = TIMRelay.num(o, "seq");
        m.timestamp = TIMRelay.num(o, "time");
        m.sender = TIMRelay.str(o, "from");
        m.self = m.sender.equals(loginUser);
        m.online = o.has("online") && o.get("online").getAsBoolean();
        m.status = TIMMessageStatus.SendSucc;
        if (o.has("profile")) m.senderProfile = TIMUserProfile.fromJson(o.getAsJsonObject("profile"));
        if (o.has("elems")) {
            for (JsonElement e : o.getAsJsonArray("elems")) m.elems.add(TIMElem.fromJson(e.getAsJsonObject()));
        }
        return m;
    }

    public final class Core {
        public CoreElem getElem(long i) {
            TIMElem e = i >= 0 && i < elems.size() ? elems.get((int) i) : null;
            return new CoreElem(e instanceof TIMTextElem ? ((TIMTextElem) e).getText() : "");
        }
    }

    public static final class CoreElem {
        private final CoreText text;

        CoreElem(String text) {
            this.text = new CoreText(text.getBytes(StandardCharsets.UTF_8));
        }

        public CoreText getText() {
            return text;
        }
    }

    public static final class CoreText {
        private final byte[] content;

        CoreText(byte[] content) {
            this.content = content;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
