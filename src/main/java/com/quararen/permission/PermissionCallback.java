/*
 * Subclasses must implement onGranted; onDenied is empty by default, so ignoring refusals needs no
 * code.
 */
package com.quararen.permission;

/**
 * Result of a permission request: onGranted once every permission is granted, otherwise
 * onDenied for the first one refused, with the tip the caller gave for it.
 */
public abstract class PermissionCallback {

    public abstract void onGranted();

    public void onDenied(String permission, String tips) {
    }
}
