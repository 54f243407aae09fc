/*
 * Mutable voice-intro holder. Unlike the string time of GirlsModel.AudioBean, time is an int, e.g.
 * 15 for fifteen seconds, and 0 when unset.
 */
package com.dramevik.chat.peiliao.model;

/**
 * A voice intro: its file path or URL and its length in seconds.
 */
public class NewAudioBean {

    private String path;
    private int time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
