/*
 * Single callback type for media results: onSuccess may receive null, and onTakePhone does nothing
 * unless overridden.
 */
package com.quararen.imagepicker;

import android.support.annotation.Nullable;

/**
 * Result of a pick. Java, so that Java and Kotlin callers alike may leave out onTakePhone.
 */
public interface MediaCallback<T> {
    void onSuccess(@Nullable T result);

    default void onTakePhone() {
    }
}
