/*
 * Carries a call-history reply. code and message describe the outcome, and data holds one DataBean
 * per call, read-only through getters.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

/**
 * Call history reply.
 */
public class ChatHistoryModel {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One call. status: "0" nobody home, "1" missed, "2" answered.
     */
    public static class DataBean {

        private String uid;
        private String nickname;
        private String avatar;
        /**
         * The start time as the reply sent it, a string; nothing here parses it.
         */
        private String init_time;
        /**
         * A string code, so callers match "0", "1" or "2" as text; null when absent.
         */
        private String status;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getInit_time() {
            return init_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
