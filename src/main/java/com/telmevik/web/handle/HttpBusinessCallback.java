/*
 * No-op implementation of HttpCallback, so a subclass overrides only the outcomes it handles.
 */
package com.telmevik.web.handle;

import com.telmevik.web.callback.HttpCallback;

import java.util.Map;

/**
 * Base of the app's HTTP callbacks. Subclasses override what they handle and call super; the
 * reply's business code is read by each subclass (HttpFunction.isSuc).
 */
public class HttpBusinessCallback implements HttpCallback {

    /**
     * Does nothing, so a subclass's super call adds no work.
     */
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(Map<String, ?> errorMap) {
    }
}
