/*
 * An immutable pair of margins fixed at construction, so a recorded position cannot shift
 * afterwards.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Position of an avatar already placed on the waiting screen.
 */
public class ViewMarginModel {

    private final int marginLeft;
    private final int marginTop;

    /**
     * Units are whatever the caller passes; no conversion happens here.
     */
    public ViewMarginModel(int marginLeft, int marginTop) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }
}
