/*
 * The code is a string, unlike most replies here, so the low-balance check compares it with "401".
 */
package com.dramevik.chat.peiliao.model;

/**
 * Reply of the call pre-check. Code "401" means the caller's balance is too low.
 */
public class ConnectCheckBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
