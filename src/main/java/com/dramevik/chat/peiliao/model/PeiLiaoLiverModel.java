/*
 * Holds a peer id and a room id for the live side. Both start as the same fixed string until a
 * setter replaces them.
 */
package com.dramevik.chat.peiliao.model;

public class PeiLiaoLiverModel {

    private String peerId = "1000004";
    private String roomId = "1000004";

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
