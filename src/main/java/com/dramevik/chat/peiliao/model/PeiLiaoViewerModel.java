/*
 * Holds a room id and the AnchorInfo being viewed. roomId starts as an empty string rather than
 * null, and girlInfoModel stays null until set.
 */
package com.dramevik.chat.peiliao.model;

public class PeiLiaoViewerModel {

    private String roomId = "";
    private AnchorInfo girlInfoModel;

    public AnchorInfo getGirlInfoModel() {
        return girlInfoModel;
    }

    public void setGirlInfoModel(AnchorInfo girlInfoModel) {
        this.girlInfoModel = girlInfoModel;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
