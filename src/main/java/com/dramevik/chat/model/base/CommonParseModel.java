/*
 * ChatStartActivity parses auto-login replies into this with a TypeToken, because T is erased at
 * runtime.
 */
package com.dramevik.chat.model.base;

/**
 * Response envelope with one data object: {"code":"200","message":"...","data":{...}}.
 */
public class CommonParseModel<T> {
    public String code;
    public String message;
    public T data;
}
