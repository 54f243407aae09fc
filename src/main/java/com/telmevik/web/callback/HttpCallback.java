/*
 * Callers receive either the raw 2xx body string or a map that describes why the call failed.
 */
package com.telmevik.web.callback;

import java.util.Map;

/**
 * Result of an HTTP call: the body of a 2xx reply, or an error map (key_call: the HTTP status or
 * the failed Call, key_exception: the status message or the IOException).
 */
public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(Map<String, ?> errorMap);
}
