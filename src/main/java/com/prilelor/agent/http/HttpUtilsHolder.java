/*
 * Builds one shared HTTP client when the class loads and hands it out through getHttpUtils. The
 * OkHttp builder logs full bodies, caches up to 10 MiB of responses in the app cache directory,
 * allows 15 s to connect and to read, and adds the stored login headers; HttpUtils then wraps that
 * builder with the base URL.
 */
package com.prilelor.agent.http;

import com.prilelor.agent.utils.Preferences;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.tormevel.base.BaseApplication;
import org.tormevel.base.http.HttpUtils;
import org.tormevel.base.http.interceptor.NetworkCachedInterceptor;

public class HttpUtilsHolder {

    private static String devBaseUrl = "https://dev.service.example/rpt/v1/";
    private static String baseUrl = "https://service.example/rpt/v1/";

    private HttpUtils httpUtils;

    private HttpUtilsHolder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(
                        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                )
                .cache(new Cache(BaseApplication.getApplication().getCacheDir(), 10 * 1024 * 1024))
                .addInterceptor(new NetworkCachedInterceptor())
                .addNetworkInterceptor(new NetworkCachedInterceptor())
                .retryOnConnectionFailure(true)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // 已登录时附带 token 和 userId 请求头，否则移除
                    Request originRequest = chain.request();
                    // Read on every request, so a login or logout saved in Preferences applies to
                    // the next call; with no stored token this is an empty string.
                    String token = Preferences.getInstance().getToken();
                    String userId = Preferences.getInstance().getUserId();
                    Request.Builder requestBuilder = originRequest.newBuilder();
                    if (!token.isEmpty()) {
                        requestBuilder.header("token", token);
                        requestBuilder.header("userId", userId);
                    } else {
                        requestBuilder.removeHeader("token");
                        requestBuilder.removeHeader("userId");
                    }
                    // Interceptors run in the order they were added, so the logging and cache
                    // interceptors see the request before these headers change.
                    Request request = requestBuilder.method(originRequest.method(), originRequest.body()).build();
                    return chain.proceed(request);
                });

        // The base URL is read only once, here, so setting agent.baseUrl after class load does not
        // affect this client.
        httpUtils = new HttpUtils(HttpUtilsHolder.getBaseUrl(), builder);
    }

    /**
     * Declared after baseUrl, so that field is already set when this initializer runs the
     * constructor.
     */
    private static final HttpUtilsHolder instance = new HttpUtilsHolder();

    /**
     * The system property agent.baseUrl, when set, points the app at another server.
     */
    public static String getBaseUrl() {
        return System.getProperty("agent.baseUrl", baseUrl);
    }

    public static HttpUtils getHttpUtils() {
        return instance.httpUtils;
    }
}
