/*
 * Exposes the new balance as text; it is null when the reply has no coin key.
 */
package com.dramevik.chat.model;

/**
 * Reply to a saved Google Play order: the new coin balance.
 */
public class GoogleConinsModel {

    private String coin;

    public String getCoin() {
        return coin;
    }
}
