/*
 * Read-only holder of the accept-call reply; the getters return the parsed fields unchanged.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Reply to accepting a call (chattingFlow): code 200 accepts, data.flag identifies the call.
 */
public class AcceptBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nests under data, and getData returns null when the reply carried none.
     */
    public static class DataBean {

        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
