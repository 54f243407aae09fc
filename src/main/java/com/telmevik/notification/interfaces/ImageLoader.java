/*
 * Contract for loading an image from a string or int resource and reporting the result through a
 * callback.
 */
package com.telmevik.notification.interfaces;

public interface ImageLoader {
    void load(String resource, OnImageLoadingCompleted completed);
    void load(int resource, OnImageLoadingCompleted completed);
}
