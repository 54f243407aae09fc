/*
 * Serializable holder for a video's thumbnail path, file path and duration, whose accessors are
 * named differently from the fields: the ThumbPath pair reads and writes cover, and the Duration
 * pair reads and writes time.
 */
package com.dramevik.chat.peiliao.model;

import java.io.Serializable;

public class VideoBean implements Serializable {

    private String cover;
    private String path;
    private String time;


    public String getThumbPath() {
        return cover;
    }

    public void setThumbPath(String thumbPath) {
        this.cover = thumbPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return time;
    }

    public void setDuration(String duration) {
        this.time = duration;
    }

    @Override
    public String toString() {
        return "VideoBean{" +
                "thumbPath='" + cover + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + time +
                '}';
    }
}
