/*
 * Plain holder of one conversation row, with public fields and matching accessors that add no
 * checks. Being Serializable lets it travel in an Intent, so every field must stay serializable.
 */
package com.dramevik.chat.model;

import java.io.Serializable;

/**
 * One private conversation: the peer, how to show them, and the last message. Passed to the chat
 * screen as an Intent extra.
 */
public class PrivateChatListModel implements Serializable {

    /**
     * The fields are public, so callers may write them directly and bypass the setters.
     */
    public String peer;
    public String userName;
    public String faceUrl;
    public String message;
    public long time;
    /**
     * The unread count has a setter but no getter; readers use the public field.
     */
    public long unreadMessageNum;
    public boolean isRead;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnreadMessageNum(long unreadMessageNum) {
        this.unreadMessageNum = unreadMessageNum;
    }

    /**
     * These bean-style accessors expose the isRead field under the property name read, not isRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
