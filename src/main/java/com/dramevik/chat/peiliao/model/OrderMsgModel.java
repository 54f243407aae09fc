/*
 * Holds an order-message reply. currnt_order is null whenever the reply omits it, so callers check
 * it before reading it. list holds one ListBean per message.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

/**
 * Order messages: the viewer's current order (currnt_order) and the anchors' answers, or the
 * anchor's grabbed orders. Times are in seconds.
 */
public class OrderMsgModel {

    private CurrntOrderBean currnt_order;
    private List<ListBean> list;

    public CurrntOrderBean getCurrnt_order() {
        return currnt_order;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class CurrntOrderBean {

        /**
         * Seconds, not milliseconds: multiply by 1000 before handing it to APIs that take
         * milliseconds, e.g. 60 seconds becomes 60000.
         */
        private long init_time;
        /**
         * 0 when the reply leaves it out.
         */
        private int total_customers;

        public long getInit_time() {
            return init_time;
        }

        public int getTotal_customers() {
            return total_customers;
        }
    }

    /**
     * One message. status "4" or empty shows no state; chatting_gain is what the call earned.
     */
    public static class ListBean {

        private String avatar;
        private String nickname;
        /**
         * Earnings as the reply's text; nothing here does arithmetic on it.
         */
        private String chatting_gain;
        /**
         * Seconds as a long, like init_time.
         */
        private long pub_time;
        private String status;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getChatting_gain() {
            return chatting_gain;
        }

        public long getPub_time() {
            return pub_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
