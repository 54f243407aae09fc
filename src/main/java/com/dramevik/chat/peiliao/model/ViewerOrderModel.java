/*
 * Reply with an expiry time and one ListBean per answering anchor, both null when omitted. Its
 * AudioBean is a separate nested type from GirlsModel.AudioBean, though shaped the same.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

/**
 * Anchors who answered the viewer's order; end_time is when the order expires, in seconds.
 */
public class ViewerOrderModel {

    /**
     * A string of seconds: parse it as a long before comparing it with the clock, e.g. subtract
     * the current time in seconds to get the time left.
     */
    private String end_time;
    private List<ListBean> list;

    public String getEnd_time() {
        return end_time;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One answering anchor: auid is the anchor, pub_id the order, how_pay the price per minute.
     */
    public static class ListBean {

        private String auid;
        private String pub_id;
        private String nickname;
        private String avatar;
        private String age;
        private String city;
        /**
         * The price as text, e.g. "10" per minute; parse it before doing arithmetic.
         */
        private String how_pay;
        private List<String> tab;
        /**
         * Null when the reply has no voice intro for this anchor.
         */
        private AudioBean audio;

        public String getAuid() {
            return auid;
        }

        public String getPub_id() {
            return pub_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAge() {
            return age;
        }

        public String getCity() {
            return city;
        }

        public String getHow_pay() {
            return how_pay;
        }

        public List<String> getTab() {
            return tab;
        }

        public AudioBean getAudio() {
            return audio;
        }
    }

    /**
     * Voice intro: its URL and its length in seconds.
     */
    public static class AudioBean {

        private String path;
        /**
         * Seconds as text, e.g. "15".
         */
        private String time;

        public String getPath() {
            return path;
        }

        public String getTime() {
            return time;
        }
    }
}
