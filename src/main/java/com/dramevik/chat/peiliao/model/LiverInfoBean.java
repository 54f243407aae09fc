/*
 * Wraps the anchor card reply: an int code plus a DataBean with avatar, nickname, the two counts
 * and whether the viewer follows the anchor.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Anchor card shown in the call room: counts of followed users (concern) and fans.
 */
public class LiverInfoBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;
        private String nickname;
        /**
         * Counts are ints, 0 when absent, so they display without parsing.
         */
        private int concern;
        private int fans;
        private boolean is_follow;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getConcern() {
            return concern;
        }

        public int getFans() {
            return fans;
        }

        public boolean isIs_follow() {
            return is_follow;
        }
    }
}
