/*
 * A subclass tunes the OkHttp builder in client and supplies the base URL through getBaseUrl.
 */
package com.quararen.renovace2.config;

import okhttp3.OkHttpClient;

/**
 * Configuration of an HTTP client: its OkHttp settings and the base URL requests resolve
 * against.
 */
public abstract class BaseConfig {

    public abstract void client(OkHttpClient.Builder builder);

    protected abstract String getBaseUrl();
}
