/*
 * Screen contract for the private chat: ChatPresenter calls showMessage with a list,
 * onSendMessageFail, messageSeeding and seedMessageSuccess, while the remaining methods are input
 * actions the screen handles itself.
 */
package com.dramevik.chat.fragment.privateChat;

import com.dramevik.chat.viewfeatures.MvpView;
import com.tencent.TIMMessage;

import java.util.List;

public interface ChatView extends MvpView {

    void showMessage(List<TIMMessage> message);//自动翻页

    void showMessage(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void clickText();//点击文字

    void clickMore();//点击另加，选择图片，照相

    void sendText();//点击发送文字

    void sendImage();

    void clickEmoji();

    void showGift();

    void sendPhoto();

    void startSendVoice();

    void continueSendVoice();

    void endSendVoice(boolean isSend);

    void cancelSendVoice();//滑动到上面取消发送录音

    void clearAllMessage();

    void recording();

    void showToast(String msg);

    /**
     * Called once a send has started; seedMessageSuccess follows only if it succeeds.
     */
    void messageSeeding(TIMMessage message);

    void seedMessageSuccess();
}
