/*
 * Fixed once built: the constructor sets the text, and only a getter reads it back.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Text of a private chat message, carried as JSON in IMMessageBean.param.
 */
public class PrivateChatBean {

    private String message;

    public PrivateChatBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
