/*
 * Eagerly created singleton that builds the tracking HttpUtils once. It takes a client builder
 * from OkHttpBuilderFactory, adds an interceptor that stamps JSON content type, uuid, udid and
 * appkey headers on every request, and picks the base URL.
 */
package org.tormevel.track;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import org.tormevel.base.http.HttpUtils;
import org.tormevel.base.http.OkHttpBuilderFactory;

class HttpUtilsHolder {

    private static final HttpUtilsHolder INSTANCE = new HttpUtilsHolder();

    private HttpUtils mHttpUtils;

    private HttpUtilsHolder() {
        OkHttpClient.Builder okHttpClientBuilder =
                OkHttpBuilderFactory.INSTANCE.getOkHttpClientBuilder();

        // The lambda reads the header values from TrackApplication on each request, not once at
        // construction.
        okHttpClientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("uuid",TrackApplication.TRACK_REPORT_HEADER_BEAN.getUuid())
                .addHeader("udid",TrackApplication.TRACK_REPORT_HEADER_BEAN.getUdid())
                .addHeader("appkey", TrackApplication.INSTANCE.appKey())
                .build()));

        String baseHostURl = TrackApplication.INSTANCE.getBaseHostURl();

        // A null or empty configured URL falls back to the built-in default host.
        mHttpUtils = new HttpUtils(TextUtils.isEmpty(baseHostURl)? "http://tracking.example/api/v1/" : baseHostURl, okHttpClientBuilder);
    }

    public static HttpUtils getHttpUtils() {
        return INSTANCE.mHttpUtils;
    }
}
