/*
 * Callback that receives the bitmap once an image load finishes.
 */
package com.telmevik.notification.interfaces;

import android.graphics.Bitmap;

public interface OnImageLoadingCompleted {
    void imageLoadingCompleted(Bitmap loadedImage);
}
