/*
 * Drives a one-to-one chat with one peer: the constructor fetches that peer's conversation from
 * TCPrivateChatMgr, start loads the first page of history, and send delivers messages. A send
 * first turns off offline push on the message, then makes sure the peer is a friend, adding them
 * if needed, before sending on the conversation. The friend result is cached in isFriend, so later
 * sends skip the check. History loads are guarded so only one runs at a time, and every callback
 * reaches the view only when it is non-null.
 */
package com.dramevik.chat.fragment.privateChat;

import android.support.annotation.Nullable;
import android.util.Log;

import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.utils.DebugLogs;
import com.tencent.TIMConversation;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class ChatPresenter {
    private static final String TAG = "ChatPresenter";
    /**
     * Page size: each history request asks for up to 60 messages.
     */
    private final int LAST_MESSAGE_NUM = 60;
    private ChatView view;
    private String peerId;
    /**
     * Set once a friend-list match or an add succeeds and never reset, so later sends go straight
     * to sending.
     */
    boolean isFriend = false;
    AddFriendResult addFriendResult;
    /**
     * True while a history request is pending; both callbacks clear it, so a failed load does not
     * block later ones.
     */
    private boolean isGetingMessage = false;
    private TIMConversation conversation;


    public ChatPresenter(ChatView view, String peerId) {
        this.view = view;
        this.peerId = peerId;
        // Fetched once here; every send, load and read call uses this same conversation.
        conversation = TCPrivateChatMgr.getInstance().getConversation(peerId);
    }


    public void start() {
        // Passes no anchor message to load the first page.
        getMessage(null);


    }

    public TIMConversation getConversation() {
        return conversation;
    }


    /**
     * Each path ends in exactly one call on addFriendResult: cached friend, list error, match
     * found, add error or add success.
     */
    private void judgeFriend(final AddFriendResult addFriendResult) {

        if (isFriend) {
            addFriendResult.onAddSuccess();
            return;
        }

        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                DebugLogs.e("获取好友状态关系失败" + s);
                addFriendResult.onAddFail(i, s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                // Matching uses exact identifier equality; an empty list finds no match and falls
                // through to addFriend.
                for (TIMUserProfile userProfile : timUserProfiles) {
                    if (userProfile.getIdentifier().equals(peerId)) {
                        addFriendResult.onAddSuccess();
                        isFriend = true;
                        break;
                    }
                }
                // Only reached when no profile matched, since a match sets isFriend before
                // breaking.
                if (!isFriend) {
                    TCPrivateChatMgr.getInstance().addFriend(peerId, new TIMValueCallBack<List<TIMFriendResult>>() {
                        @Override
                        public void onError(int i, String s) {
                            DebugLogs.e("加好友关系失败" + s);
                            addFriendResult.onAddFail(i, s);
                        }

                        @Override
                        public void onSuccess(List<TIMFriendResult> timFriendResults) {
                            isFriend = true;
                            addFriendResult.onAddSuccess();
                        }
                    });
                }

            }
        });

    }


    public void sendMessage(Message message) {
        send(message);
    }


    /**
     * Turns off offline push and the iOS badge for the message.
     */
    private void setTIMMessageOfflinePushSettings(TIMMessage timMessage) {
        TIMMessageOfflinePushSettings timMessageOfflinePushSettings = new TIMMessageOfflinePushSettings();
        timMessageOfflinePushSettings.setEnabled(false);
        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        iosSettings.setBadgeEnabled(false);
        timMessageOfflinePushSettings.setIosSettings(iosSettings);
        timMessage.setOfflinePushSettings(timMessageOfflinePushSettings);
    }

    public void send(Message message) {

        final TIMMessage timMessage = message.getMessage();

        // Done before the friend check so the settings are in place on every path that sends.
        setTIMMessageOfflinePushSettings(timMessage);

        judgeFriend(new AddFriendResult() {
            @Override
            public void onAddSuccess() {


                // Runs only after friendship is confirmed or created.
                conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        if (view != null)
                            view.onSendMessageFail(i, s, timMessage);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        // On success the conversation is marked read before the view hears of it.
                        readMessages();
                        if (view != null)
                            view.seedMessageSuccess();
                    }
                });
                // The view is told the message is in flight once the send is started, not when it
                // completes.
                if (view != null)
                    view.messageSeeding(timMessage);
            }

            @Override
            public void onAddFail(int i, String s) {
                // A failed friend check or add is reported to the view as a send failure, with its
                // code and text.
                if (view != null)
                    view.onSendMessageFail(i, s, timMessage);
                DebugLogs.e("消息发送失败" + s);
            }
        });


    }

    /**
     * Skips the friend check and the push settings; success is ignored and only errors reach the
     * view.
     */
    public void sendOnlineMessage(final TIMMessage timMessage) {
        conversation.sendOnlineMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                if (view != null)
                    view.onSendMessageFail(i, s, timMessage);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    public void getMessage(@Nullable TIMMessage lastMessage) {
        // A call made while a load is pending is dropped, not queued.
        if (!isGetingMessage) {
            isGetingMessage = true;
            conversation.getMessage(LAST_MESSAGE_NUM, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    isGetingMessage = false;
                    Log.e(TAG, "get message error" + s);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    isGetingMessage = false;
                    if (view != null)
                        view.showMessage(timMessages);
                }
            });
        }

    }


    public void readMessages() {
        conversation.setReadMessage();
    }

    /**
     * Lets judgeFriend hand its outcome back to send.
     */
    interface AddFriendResult {
        void onAddSuccess();

        void onAddFail(int i, String s);
    }


}
