/*
 * Implements every TCPeiLiaoListener callback as a no-op: each method ignores its arguments and
 * returns false. A listener can therefore extend this class and override only the chat events it
 * reacts to, such as a request, accept, reject, end of chat, video init, start of accounting or
 * heartbeat, and keep false for all the rest.
 */
package com.dramevik.chat.peiliao.mgr;

public class SimplePeilIml implements TCPeiLiaoListener {
    @Override
    public boolean onPeiLiaoRequest(String id, String name, String headImg, boolean hasTime) {
        return false;
    }

    @Override
    public boolean onCancelPeiLiaoRequest(String uid) {
        return false;
    }

    @Override
    public boolean onRejectPeiLiao(String uid, String name) {
        return false;
    }

    @Override
    public boolean onAcceptPeiLiao(String id, String name, String headImg) {
        return false;
    }

    @Override
    public boolean onRoomGroupCreated(String groupId) {
        return false;
    }

    @Override
    public boolean onViewerEndChat(String from, String strParam) {
        return false;
    }

    @Override
    public boolean onLiverEndChat(String from, String strParam) {
        return false;
    }

    @Override
    public boolean onReceivedVideoInit() {
        return false;
    }

    @Override
    public boolean onStartAccounting() {
        return false;
    }

    @Override
    public boolean onReceivedHeart() {
        return false;
    }
}
