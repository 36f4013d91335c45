package org.tormevel.base.http.interceptor;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.tormevel.base.http.HttpUtils;

/**
 * 类名称：NetworkCachedInterceptor
 * 类描述：网络响应数据缓存拦截器
 * 在网络未连接时，直接使用缓存策略：CacheControl.FORCE_CACHE
 * 在网络链接正常时使用缓存数据，设置缓存过期时间
 */
public class NetworkCachedInterceptor implements Interceptor {

    // 缓存过期时间：30s
    private final static int MAX_AGE = 30;

    @Override
    public Response intercept(Chain chain) throws IOException {

        // 获得网络请求体
        Request request = chain.request();

        // 网络连接检测
        if (!HttpUtils.isNetworkConnected()) {

            // 若网络未连接使用原生请求，使用强制缓存策略
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }

        // 网络请求回复体
        Response response = chain.proceed(request);

        if (HttpUtils.isNetworkConnected()) {

            // 若网络正常使用正常的延时
            response = response.newBuilder()
                    .header("Cache-Control", "public, max-age=" + MAX_AGE)
                    .removeHeader("Pragma").build();
        } else {

            // 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days.
            int maxState = 60 * 60 * 24 * 28;
            // 若网络断开，使用28天为过期时间
            response = response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxState)
                    .removeHeader("Pragma").build();
        }

        return response;
    }
}
