/*
 * Strings, so parse min and max as integers before comparing them: as text, "9" sorts after "10".
 */
package com.dramevik.chat.peiliao.model;

/**
 * System config "buyres": the allowed price range of paid media, as integer strings.
 */
public class Buyres {

    private String min;
    private String max;

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
