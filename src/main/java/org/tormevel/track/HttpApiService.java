/*
 * Retrofit definitions for the tracking backend: crash logs, reports and an app-upgrade check.
 * Each posts a JSON body and answers with an Observable of HttpResult, typed with
 * UpgradeReceiveBean for upgrades. The paths are relative to the Retrofit base URL.
 */
package org.tormevel.track;

import org.tormevel.base.http.HttpResult;
import org.tormevel.track.database.bean.UpgradeReceiveBean;
import org.tormevel.track.database.bean.UpgradeSendBean;
import org.tormevel.track.database.dto.TrackCrashDto;
import org.tormevel.track.database.dto.TrackReportDto;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

interface HttpApiService {

    @POST("track/log")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<HttpResult> log(@Body TrackCrashDto trackCrashDto);

    @POST("track/report")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<HttpResult> report(@Body TrackReportDto trackReportDto);

    @POST("app/upgrade")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<HttpResult<UpgradeReceiveBean>> upgrade(@Body UpgradeSendBean upgradeSendBean);
}
