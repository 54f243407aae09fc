/*
 * Callers also get null for a null message and must skip it. Text and Face share TextMessage, and
 * elements after the first never change the choice.
 */
package com.dramevik.chat.fragment.privateChat;

import com.tencent.TIMMessage;

/**
 * Wraps an IM message in the chat list's message type, chosen by its first element: text and
 * emoticons, picture, voice, or custom (gift). Returns null for an empty message or any other
 * kind, which the chat does not show.
 */
public class MessageFactory {

    private MessageFactory() {
    }

    public static Message getMessage(TIMMessage message) {
        // Both checks come first because getElement(0) needs at least one element.
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
