/*
 * Holds a signature, a payment-mode string and a path for a chat cover as plain strings. Being
 * Serializable lets the whole object go into an Intent or Bundle.
 */
package com.dramevik.chat.peiliao.model;

import java.io.Serializable;

public class ChattingCoverDetailModel implements Serializable {
    private String signature;
    private String how_pay;
    private String path;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHow_pay() {
        return how_pay;
    }

    public void setHow_pay(String how_pay) {
        this.how_pay = how_pay;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
