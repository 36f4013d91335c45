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
                .a(
                        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                )
                .cache(new Cache(BaseApplication.getApplication().getCacheDir(), 10 * 1024 * 1024))
                .a(new NetworkCachedInterceptor())
                .b(new NetworkCachedInterceptor())
                .a(true)
                .b(15, TimeUnit.SECONDS)
                .a(15, TimeUnit.SECONDS)
                .a(chain -> {
                    // 已登录时附带 token 和 userId 请求头，否则移除
                    Request originRequest = chain.a();
                    String token = Preferences.getInstance().getToken();
                    String userId = Preferences.getInstance().getUserId();
                    Request.Builder requestBuilder = originRequest.e();
                    if (!token.isEmpty()) {
                        requestBuilder.a("token", token);
                        requestBuilder.a("userId", userId);
                    } else {
                        requestBuilder.b("token");
                        requestBuilder.b("userId");
                    }
                    Request request = requestBuilder.a(originRequest.b(), originRequest.d()).a();
                    return chain.proceed(request);
                });

        httpUtils = new HttpUtils(HttpUtilsHolder.getBaseUrl(), builder);
    }

    private static final HttpUtilsHolder instance = new HttpUtilsHolder();

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static HttpUtils getHttpUtils() {
        return instance.httpUtils;
    }
}
