/*
 * Read-only holder: three private strings with getters and no setters, so nothing outside the
 * class changes them.
 */
package com.dramevik.chat.model;

/**
 * Promotion shown by DialogActive: its picture and the page the detail button opens.
 */
public class ActiveModel {

    private String img;
    private String url;
    private String title;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
