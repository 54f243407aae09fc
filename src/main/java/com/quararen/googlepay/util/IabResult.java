/*
 * Immutable pair of a billing response code and its text, fixed at construction.
 */
package com.quararen.googlepay.util;

/**
 * Outcome of an in-app billing call: the response code and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    /**
     * The message with the response code, e.g. "Item unavailable (response: 4)".
     */
    public String getMessage() {
        // String concatenation prints a null message as the word null.
        return mMessage + " (response: " + mResponse + ")";
    }
}
