/*
 * Generic envelope; T is the type of data, which is null when the reply had none.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Response envelope parsed by HttpMonitor: code 200 is success; otherwise message says why.
 * Upload replies carry the stored path in message.
 */
public class HttpResponse<T> {
    public int code;
    public String message;
    public T data;
}
