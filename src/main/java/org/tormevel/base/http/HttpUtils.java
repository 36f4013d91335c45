/*
 * Builds one Retrofit client with Gson conversion and RxJava call adapters. It calls service
 * interfaces by method name through reflection and returns the Observable with schedulers
 * attached. downloadInIO streams a response body to a file and reports progress, and static
 * helpers read the active network from ConnectivityManager.
 */
package org.tormevel.base.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.tormevel.base.BaseApplication;
import org.tormevel.base.http.service.DownloadService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求工具：按方法名调用 Retrofit 接口
 */
public class HttpUtils {

    /**
     * 下载进度回调
     */
    public interface DownloadListener {
        /**
         * current is the number of bytes written so far; done is false for each chunk and true
         * once at the end.
         */
        void onProgress(long current, long total, boolean done);
    }

    private final Retrofit mRetrofit;

    public HttpUtils(String baseUrl, OkHttpClient.Builder builder) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 调用接口方法，结果在主线程回调
     */
    public Object executeService(Class<?> service, String methodName, Class<?>[] partTypes, Object[] partValues) {
        // Declared as Object but returns the Observable; the request runs on the IO scheduler and
        // results arrive on the main thread.
        return invoke(service, methodName, partTypes, partValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 调用接口方法，请求与回调都在 IO 线程
     */
    public Object executeServiceInIO(Class<?> service, String methodName, Class<?>[] partTypes, Object[] partValues) {
        // With no observeOn, subscribers are called on the IO thread.
        return invoke(service, methodName, partTypes, partValues).subscribeOn(Schedulers.io());
    }

    private Observable<?> invoke(Class<?> service, String methodName, Class<?>[] partTypes, Object[] partValues) {
        try {
            // Parameter types must match the declaration exactly: a method taking two Strings
            // needs {String.class, String.class}.
            Method method = service.getDeclaredMethod(methodName, partTypes);
            // The service interface may be package-private.
            method.setAccessible(true);
            // A new service proxy is created on each call.
            return (Observable<?>) method.invoke(mRetrofit.create(service), partValues);
        } catch (Exception e) {
            // Any failure, including a missing method or a result that is not an Observable,
            // reaches the subscriber's onError instead of throwing here.
            return Observable.error(e);
        }
    }

    /**
     * 下载文件到 filePath，过程中回调进度，完成后在主线程交出响应体
     */
    public Observable<ResponseBody> downloadInIO(String url, String filePath, DownloadListener listener) {
        return mRetrofit.create(DownloadService.class).download(url)
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    long total = body.contentLength();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(filePath))) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            // When contentLength is unknown (not positive), total is reported as
                            // current, for example 8192 of 8192.
                            listener.onProgress(current, total > 0 ? total : current, false);
                        }
                    } catch (Exception e) {
                        // Read or write errors surface through onError.
                        throw new RuntimeException(e);
                    }
                    listener.onProgress(current, total > 0 ? total : current, true);
                    return body;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no connectivity manager or no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型："WIFI"、"MOBILE"，无网络时为空串
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // Any active type other than Wi-Fi is reported as MOBILE.
        return info == null ? "" : info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
