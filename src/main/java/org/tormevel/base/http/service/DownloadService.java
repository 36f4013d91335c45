/*
 * Retrofit interface that fetches a file from an absolute URL as an Observable, streaming the body
 * instead of buffering it whole.
 */
package org.tormevel.base.http.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 类名称:DownloadService
 * 类描述: 文件下载服务类
 * 说明： 使用Url设置的将会作为绝对地址
 */
public interface DownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
