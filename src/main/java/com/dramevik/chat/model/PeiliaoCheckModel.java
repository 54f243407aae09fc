/*
 * A single flag; it is false when the reply omits canUseExp, because a boolean field defaults to
 * false.
 */
package com.dramevik.chat.model;

/**
 * Data of the call pre-check: whether the caller may use a free trial call.
 */
public class PeiliaoCheckModel {

    private boolean canUseExp;

    public boolean isCanUseExp() {
        return canUseExp;
    }
}
