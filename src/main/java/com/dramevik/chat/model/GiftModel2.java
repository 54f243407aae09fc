/*
 * Holds the gift catalogue reply as read-only values: the envelope's code and message, and a
 * DataBean with the gift list and the multiplier labels. Readers go through getData() to
 * getGrabs() or getMultiLick(). Nothing initialises the fields, so any level is null when the
 * reply lacks that key.
 */
package com.dramevik.chat.model;

import java.util.List;

/**
 * Gift catalogue reply: the gifts and the combo multipliers the panel offers.
 */
public class GiftModel2 {

    /**
     * The status is kept as text, like every value in this reply.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<GrabsBean> grabs;
        /**
         * Each entry is one multiplier choice, kept as text.
         */
        private List<String> multiLick;

        public List<GrabsBean> getGrabs() {
            return grabs;
        }

        public List<String> getMultiLick() {
            return multiLick;
        }

        /**
         * One gift. cid "1" allows multipliers, cid "2" plays the full-screen animation; silver
         * other than "0" means it is paid in silver coins.
         */
        public static class GrabsBean {

            private String id;
            private String cid;
            private String category;
            /**
             * Field names such as grab_name mirror the reply's keys, which a field-based JSON
             * mapper needs in order to fill them.
             */
            private String grab_name;
            /**
             * The price is text, so callers must parse it before doing arithmetic.
             */
            private String grab_price;
            private String img;
            private String svga;
            private String silver;
            private String comment;

            public String getId() {
                return id;
            }

            public String getCid() {
                return cid;
            }

            public String getCategory() {
                return category;
            }

            public String getGrab_name() {
                return grab_name;
            }

            public String getGrab_price() {
                return grab_price;
            }

            public String getImg() {
                return img;
            }

            public String getSvga() {
                return svga;
            }

            public String getSilver() {
                return silver;
            }

            public String getComment() {
                return comment;
            }
        }
    }
}
