/*
 * Read-only like ActiveModel, but the link is named href; all three are strings with getters only.
 */
package com.dramevik.chat.model;

/**
 * One home banner: its picture and the page a tap opens.
 */
public class BannerModel {

    private String img;
    private String href;
    private String title;

    public String getImg() {
        return img;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }
}
