/*
 * Configures the OkHttp client: when HttpHelper.mDebug is set it adds a LoggingInterceptor, it
 * always adds a GzipInterceptor, and otherwise it bypasses any proxy; the base URL comes from
 * HttpHelper.
 */
package com.quararen.http;

import com.quararen.renovace2.config.BaseConfig;

import java.net.Proxy;

import okhttp3.OkHttpClient;

public class DefaultHttpConfig extends BaseConfig {

    @Override
    public void client(OkHttpClient.Builder builder) {
        if (HttpHelper.mDebug)
            builder.addNetworkInterceptor(new LoggingInterceptor());
        builder.addNetworkInterceptor(new GzipInterceptor());

        if (!HttpHelper.mDebug) {
            builder.proxy(Proxy.NO_PROXY);
        }

    }

    @Override
    protected String getBaseUrl() {
        return HttpHelper.mBaseUrl;
    }

}
