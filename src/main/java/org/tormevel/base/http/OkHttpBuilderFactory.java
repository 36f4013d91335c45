/*
 * Enum singleton that hands out a fresh OkHttp builder each time. The builder has a 10 MiB disk
 * cache in the okhttp folder under the app cache, 15-second connect and read timeouts, and a
 * NetworkCachedInterceptor.
 */
package org.tormevel.base.http;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.tormevel.base.BaseApplication;
import org.tormevel.base.http.interceptor.NetworkCachedInterceptor;

/**
 * OkHttp 构建器：10M 缓存与网络缓存拦截器
 */
public enum OkHttpBuilderFactory {

    INSTANCE;

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        File cacheDir = new File(BaseApplication.getApplication().getCacheDir(), "okhttp");
        // A second NetworkCachedInterceptor instance is added as a network interceptor, alongside
        // the application one.
        return new OkHttpClient.Builder()
                .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                .addInterceptor(new NetworkCachedInterceptor())
                .addNetworkInterceptor(new NetworkCachedInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
    }
}
