/*
 * Used when a reply carries no data; as in the other envelopes, code is text.
 */
package com.dramevik.chat.model.base;

/**
 * Bare response envelope: {"code":"200","message":"..."}.
 */
public class CommonModel {
    public String code;
    public String message;
}
