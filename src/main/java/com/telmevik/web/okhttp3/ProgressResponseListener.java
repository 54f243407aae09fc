/*
 * Receives download progress: bytes read, total content length and a completion flag.
 */
package com.telmevik.web.okhttp3;

/**
 * 实现从网络下载，进度条显示
 */

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
