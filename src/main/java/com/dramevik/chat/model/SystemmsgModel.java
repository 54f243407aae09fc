/*
 * Read-only notice from a reply. jumpUid and pubtime are numbers, so a missing key gives 0, and a
 * jumpUid of 0 makes a tap open href.
 */
package com.dramevik.chat.model;

/**
 * One official notice. pubtime is in seconds; jumpUid, when not 0, is the user whose profile a
 * tap opens, otherwise href is opened.
 */
public class SystemmsgModel {

    private long jumpUid;
    private long pubtime;
    private String href;
    private String title;
    private String img;
    private String content;

    public long getJumpUid() {
        return jumpUid;
    }

    /**
     * Multiply this by 1000 before using it with millisecond time APIs.
     */
    public long getPubtime() {
        return pubtime;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }
}
