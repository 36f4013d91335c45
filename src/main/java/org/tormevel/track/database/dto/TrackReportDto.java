/*
 * Assembles the upload payload for behaviour events: a header copied from a stored
 * TrackReportHeaderBean plus flat copies of TrackEventBehaviourBean rows. Unlike the crash
 * payload, both fields are public and neither carries @Expose, so whether they serialize depends
 * on the Gson settings used. Both containers exist from construction, so the setters may be called
 * in any order.
 */
package org.tormevel.track.database.dto;

import java.util.ArrayList;
import java.util.List;

import org.tormevel.track.database.bean.TrackEventBehaviourBean;
import org.tormevel.track.database.bean.TrackReportHeaderBean;

public class TrackReportDto {

    public TrackReportHeader header;
    public List<TrackEventBehaviour> eventList;

    public TrackReportDto() {
        header = new TrackReportHeader();
        eventList = new ArrayList<>();
    }

    /**
     * Copies the 22 header fields one by one. A field added to the bean and the header must also
     * be copied here and in TrackCrashDto.setHeader, or it is silently left at its default.
     */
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


    public void setEventList(List<TrackEventBehaviourBean> list) {
        // Replaces rather than appends; a null list throws NullPointerException at the loop.
        eventList.clear();
        for (TrackEventBehaviourBean bean : list) {
            TrackEventBehaviour eb = new TrackEventBehaviour();
            eb.reportId = bean.getReportId();
            eb.eventLocation = bean.getEventLocation();
            eb.eventType = bean.getEventType();
            eb.eventTime = bean.getEventTime();
            eb.eventTimes = bean.getEventTimes();
            eb.eventDuration = bean.getEventDuration();
            eb.eventName = bean.getEventName();
            eventList.add(eb);
        }
    }

}
