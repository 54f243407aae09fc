/*
 * Plain Serializable holder for a message string, an integer named mutil and an announce string,
 * each reached through its getter and setter.
 */
package com.dramevik.chat.model;

import java.io.Serializable;

public class BuygrabModel implements Serializable {
    private String showMsg;
    private int mutil;
    private String announce;

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public int getMutil() {
        return mutil;
    }

    public void setMutil(int mutil) {
        this.mutil = mutil;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }
}
