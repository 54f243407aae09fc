/*
 * Holds the earnings summary of a finished session: live and chat gains, duration and a total.
 * Each is kept as a string, so no arithmetic or formatting happens here.
 */
package com.dramevik.chat.peiliao.model;

public class EndModel {

    /**
     * The total is stored independently, not computed from the two gains, so it matches them only
     * if the filler makes it so.
     */
    private String live_gain; // 视讯收益： xxx
    private String chatting_gain; //私信收益 xxx
    private String time_span; //时长
    private String total_gain; //折合人民币 xxxx

    public String getLive_gain() {
        return live_gain;
    }

    public void setLive_gain(String live_gain) {
        this.live_gain = live_gain;
    }

    public String getChatting_gain() {
        return chatting_gain;
    }

    public void setChatting_gain(String chatting_gain) {
        this.chatting_gain = chatting_gain;
    }

    public String getTime_span() {
        return time_span;
    }

    public void setTime_span(String time_span) {
        this.time_span = time_span;
    }

    public String getTotal_gain() {
        return total_gain;
    }

    public void setTotal_gain(String total_gain) {
        this.total_gain = total_gain;
    }
}
