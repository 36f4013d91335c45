/*
 * Builds the upload payload for crash events. setHeader copies every header value from a stored
 * TrackReportHeaderBean into the header object. setEventList replaces the event list with
 * field-by-field copies of the given crash-log beans, reportId included. Both containers are
 * created in the constructor, so the setters can be called in any order and more than once.
 */
package org.tormevel.track.database.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.tormevel.track.database.bean.TrackCrashLogBean;
import org.tormevel.track.database.bean.TrackReportHeaderBean;

public class TrackCrashDto {

    private TrackReportHeader header;
    @Expose
    private List<TrackCrashLog> eventList;

    public TrackCrashDto() {
        header = new TrackReportHeader();
        eventList = new ArrayList<>();
    }

    public void setHeader(TrackReportHeaderBean bean) {
        header.appkey = bean.getAppkey();
        header.appVersion = bean.getAppVersion();
        header.appVersionCode = bean.getAppVersionCode();
        header.udid = bean.getUdid();
        header.deviceId = bean.getDeviceId();
        header.osName = bean.getOsName();
        header.osVersion = bean.getOsVersion();
        header.deviceManufacturer = bean.getDeviceManufacturer();
        header.deviceModel = bean.getDeviceModel();
        header.screen = bean.getScreen();
        header.simCardId = bean.getSimCardId();
        header.mobile = bean.getMobile();
        header.sdkInt = bean.getSdkInt();
        header.networkType = bean.getNetworkType();
        header.lng = bean.getLng();
        header.lat = bean.getLat();
        header.mac = bean.getMac();
        header.uuid = bean.getUuid();
        header.userId = bean.getUserId();
        header.appName = bean.getAppName();
        header.packageName = bean.getPackageName();
        header.channelId = bean.getChannelId();
    }


    public void setEventList(List<TrackCrashLogBean> list) {
        // Clearing first makes the call a replacement rather than an append; an empty list leaves
        // no events, and a null list throws at the loop.
        eventList.clear();
        for (TrackCrashLogBean bean : list) {
            TrackCrashLog eb = new TrackCrashLog();
            eb.reportId = bean.getReportId();
            eb.eventContent = bean.getEventContent();
            eb.eventType = bean.getEventType();
            eb.eventTime = bean.getEventTime();
            eb.eventName = bean.getEventName();
            eventList.add(eb);
        }
    }
}
