/*
 * Package-private serialization copy of one crash-log row; TrackCrashDto.setEventList overwrites
 * all five defaults below from a TrackCrashLogBean.
 */
package org.tormevel.track.database.dto;

class TrackCrashLog {
    public String reportId;

    public String eventContent = "";//事件日志

    public String eventType = "1001";//事件类型

    public String eventTime = "0";//发生时间

    public String eventName;//事件名称


    @Override
    public String toString() {
        String result = "";
        result += "事件名称：" + eventName + "\n";
        result += "事件类型：" + eventType + "\n";
        result += "发生时间：" + eventTime + "\n";
        result += "事件日志：" + eventContent;
        return result;
    }
}
