/*
 * Holds one string, which is null when the reply has no url.
 */
package com.dramevik.chat.peiliao.model;

/**
 * The share QR code: the URL it encodes.
 */
public class RqCode {

    private String url;

    public String getUrl() {
        return url;
    }
}
