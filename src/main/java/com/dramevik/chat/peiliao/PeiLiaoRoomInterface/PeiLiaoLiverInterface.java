/*
 * Callbacks a room screen implements to control beauty settings, camera, mirroring and the
 * remote-view hint, handle admin shutdown or chat-group loss, close the room, and supply the
 * peer's id and nickname.
 */
package com.dramevik.chat.peiliao.PeiLiaoRoomInterface;

/**
 * 主播间事件回调
 */

public interface PeiLiaoLiverInterface {
    void showBeautySetting();

    void closeBeauty();

    void hideBeautySetting();

    void adminShutdownRoom();

    void switchCamera();

    void onChatGroupDisconnect();

    String getPeerId();

    String getPeerNickName();

    void closeRoom(boolean isNeedPush, boolean isNeedDialog, String closeStatus, boolean isFinish, boolean isFromExpand);

    void setRemoteViewHint(boolean remoteViewHint);

    void isMirror(boolean mirror);
}
