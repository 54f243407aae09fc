/*
 * Generic single-method listener, usable as a lambda, that receives one result.
 */
package com.quararen.ut.callback;

/**
 * Hands back a single value.
 */
public interface Callback<T> {
    void onCall(T t);
}
