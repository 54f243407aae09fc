/*
 * Serializable holder of four string figures reported after a live session; each is stored as
 * text, not as a number.
 */
package com.dramevik.chat.model;

import java.io.Serializable;

public class EndLiveModel implements Serializable {

    /**
     * Starts as an empty string, unlike the other three fields, so its getter returns null only if
     * null is set.
     */
    private String currentLiveGain = ""; //本次直播收益
    private String todayTimeSpan; //今日直播时长
    private String shareNum; //今日分享次数
    private String newFans; //今日新增粉丝

    public String getCurrentLiveGain() {
        return currentLiveGain;
    }

    public void setCurrentLiveGain(String currentLiveGain) {
        this.currentLiveGain = currentLiveGain;
    }

    public String getTodayTimeSpan() {
        return todayTimeSpan;
    }

    public void setTodayTimeSpan(String todayTimeSpan) {
        this.todayTimeSpan = todayTimeSpan;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getNewFans() {
        return newFans;
    }

    public void setNewFans(String newFans) {
        this.newFans = newFans;
    }
}
