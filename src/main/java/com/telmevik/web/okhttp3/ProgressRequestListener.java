/*
 * Receives upload progress: bytes written, total content length and a completion flag.
 */
package com.telmevik.web.okhttp3;

/**
 * 实现网络上传，进度条显示
 */

public interface ProgressRequestListener {

    void onRequestProgress(long bytesWrite, long contentLength, boolean done);
}
