// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): a C2C, group or system conversation: its local messages (loaded from the relay at login, added as they are sent and received), unread count and read mark.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    private final List<TIMMessage> msgs = new ArrayList<>();
    volatile long readSeq;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, false, cb);
    }

    /** Delivered only to a peer logged in now; not kept in history or unread counts. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, true, cb);
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : msgs) {
            if (!m.self && !m.online && m.seq > readSeq) n++;
        }
        return n;
    }

    /** Marks everything in the conversation read, here and on the relay. */
    public void setReadMessage() {
        long max;
        synchronized (this) {
            max = readSeq;
            for (TIMMessage m : msgs) max = Math.max(max, m.seq);
            readSeq = max;
        }
        TIMManager.getInstance().markRead(this, max);
    }

    /** Newest first. */
    public synchronized List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> out = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && out.size() < count; i--) out.add(msgs.get(i));
        return out;
    }

    /** Up to count messages older than last (or the newest ones when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        // Reads only the local list here. The SDK's getMessage also fetches older history from its
        // servers.
        final List<TIMMessage> out = new ArrayList<>();
        synchronized (this) {
            int from = last == null ? msgs.size() : msgs.indexOf(last);
            if (from < 0) from = msgs.size();
            for (int i = from - 1; i >= 0 && out.size() < count; i--) out.add(msgs.get(i));
        }
        TIMRelay.main(() -> cb.onSuccess(out));
    }

    /** Adds a message unless one with the same relay seq is already here; true if added. */
    synchronized boolean addLocal(TIMMessage m) {
        if (m.seq != 0) {
            for (TIMMessage x : msgs) {
                if (x.seq == m.seq) return false;
            }
        }
        m.conversation = this;
        msgs.add(m);
        return true;
    }

    synchronized boolean removeLocal(TIMMessage m) {
        return msgs.remove(m);
    }
}
