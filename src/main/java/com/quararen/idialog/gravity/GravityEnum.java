/*
 * Maps named dialog positions to android.view.Gravity constants, so callers pass an enum instead
 * of raw bits; Center is the only entry.
 */
package com.quararen.idialog.gravity;

import android.view.Gravity;

/**
 * Where a dialog's window sits.
 */
public enum GravityEnum {
    Center(Gravity.CENTER);

    private final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
