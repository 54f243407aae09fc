/*
 * Holds a user's order state: a pub id, an order count, a free-contact count and a flag for
 * whether a pub order is running. Counts read 0 and the flag false until set.
 */
package com.dramevik.chat.peiliao.model;

public class OrderEntryModel {

    private String pubId;
    private int pubOrderNums;
    private int freeAnchorNum; // 免费联系数量,>0 表示用户有免费联系的
    private boolean isRuningPubOrder;

    public int getFreeAnchorNum() {
        return freeAnchorNum;
    }

    public void setFreeAnchorNum(int freeAnchorNum) {
        this.freeAnchorNum = freeAnchorNum;
    }

    public boolean isRuningPubOrder() {
        return isRuningPubOrder;
    }

    /**
     * The field name starts with is, so the setter drops it and becomes setRuningPubOrder while
     * the getter is isRuningPubOrder.
     */
    public void setRuningPubOrder(boolean runingPubOrder) {
        isRuningPubOrder = runingPubOrder;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public int getPubOrderNums() {
        return pubOrderNums;
    }

    public void setPubOrderNums(int pubOrderNums) {
        this.pubOrderNums = pubOrderNums;
    }
}
