/*
 * Holds the open orders an anchor can grab. getList returns the list as parsed, or null if the
 * reply had none. Each entry is read-only except status, which setStatus can change locally after
 * a grab.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

/**
 * Open orders an anchor may grab.
 */
public class AnchorGrabModel {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One order. status is true once this anchor has grabbed it; member_level "1" gold, "2"
     * diamond.
     */
    public static class ListBean {

        private String id;
        private String uid;
        private String avatar;
        private String nickname;
        private String pub_time;
        /**
         * Kept as a string, so callers compare it with "1" or "2" as text.
         */
        private String member_level;
        /**
         * Tags as plain strings; null when the reply omits them, unlike InterestedModel.getTab.
         */
        private List<String> exp_tag;
        private boolean status;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPub_time() {
            return pub_time;
        }

        public String getMember_level() {
            return member_level;
        }

        public List<String> getExp_tag() {
            return exp_tag;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
