/*
 * Presenter-driven view for a chat room: toasts, the room id, remote playback start, an offline
 * user and video toggles.
 */
package com.dramevik.chat.peiliao.viewFeature;

import com.dramevik.chat.viewfeatures.MvpView;

public interface ChatRoomViewInterface extends MvpView {


    void showToast(String toast);

    void getRoomId(String roomId);

    void remotePlayBegin();

    void onUserOfflineError();

    void onUserEnableLocalVideo(boolean enabled);
}
