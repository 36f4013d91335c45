/*
 * Routes both server replies and request errors into one subclass callback, onCompleted(T), and
 * ends the subscription and dismisses the progress dialog on each path.
 */
package com.prilelor.agent.http;

import android.app.Dialog;
import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.tormevel.base.http.HttpResult;

import rx.Subscriber;

/**
 * 处理请求相关封装
 */
public abstract class HttpResultCall<T> extends Subscriber<T> {
    private Dialog progressDialog;

    public HttpResultCall(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onCompleted() {
        recycle();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Errors become an HttpResult with code "-1000" and a readable message. Later checks win over
     * earlier ones. For example, a SocketTimeoutException whose message contains "500" still reads
     * 网络连接超时.
     */
    @Override
    public final void onError(Throwable e) {
        String defaultMsg = "发送未知错误";
        String exceptionMessage = e.getMessage();
        if (!TextUtils.isEmpty(exceptionMessage) && exceptionMessage.contains("HTTP 404 Not Found"))
            defaultMsg = "访问异常：404";

        if (!TextUtils.isEmpty(exceptionMessage) && exceptionMessage.contains("HTTP 504 Unsatisfiable Request"))
            defaultMsg = "请检查网络连接";
        if (!TextUtils.isEmpty(exceptionMessage) && exceptionMessage.contains("500"))
            defaultMsg = "访问异常：500";
        if (e instanceof SocketTimeoutException)
            defaultMsg = "网络连接超时";
        if (e instanceof ConnectException)
            defaultMsg = "网络连接失败";
        try {
            HttpResult result = new HttpResult();
            result.code = "-1000";
            result.message = defaultMsg;
            // If the subclass throws while handling this result, it is called again with null.
            onCompleted((T) result);
        } catch (Exception e1) {
            onCompleted(null);
        } finally {
            e.printStackTrace();
            onCompleted();
        }
    }

    @Override
    public void onNext(T t) {
        // Runs first, so the dialog is gone and the subscription has ended before the subclass
        // sees the data.
        onCompleted();
        onCompleted(t);
    }

    protected abstract void onCompleted(T t);

    public void recycle() {
        if (!isUnsubscribed())
            unsubscribe();
    }
}
