/*
 * A single flag; can is false when the reply omits it.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Whether the viewer may call the anchor who answered the order.
 */
public class CanDateOrderModel {

    private boolean can;

    public boolean isCan() {
        return can;
    }
}
