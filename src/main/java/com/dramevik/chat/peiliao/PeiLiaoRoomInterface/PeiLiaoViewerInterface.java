/*
 * Callbacks a viewer room screen implements for the beauty panel, admin shutdown, closing the
 * room, and pausing or resuming push.
 */
package com.dramevik.chat.peiliao.PeiLiaoRoomInterface;

/**
 * 观众间事件回调
 */

public interface PeiLiaoViewerInterface {
    void showBeautySetting();

    void hideBeautySetting();

    void adminShutdownRoom();

    void closeRoom(boolean isNeedExit, String closeStatus);

    void onResumePush();

    void onPausePush();
}
