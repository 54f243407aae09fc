/*
 * Share lifecycle callbacks; each carries the platform, so one listener can serve several shares.
 */
package com.quararen.share;

public interface UShareListener {
    void onStart(Platform platform);

    void onResult(Platform platform);

    void onError(Platform platform, Throwable error);

    void onCancel(Platform platform);
}
