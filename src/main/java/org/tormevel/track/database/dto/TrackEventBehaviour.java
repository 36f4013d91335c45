/*
 * Package-private serialization copy of one behaviour-event row. TrackReportDto.setEventList
 * assigns all seven fields from a TrackEventBehaviourBean, so the defaults below matter only for
 * instances built some other way.
 */
package org.tormevel.track.database.dto;

class TrackEventBehaviour {

    public String reportId;

    public String eventLocation = "";//发生位置

    public String eventType = "0";//事件类型

    public String eventTime;//发生时间

    public String eventTimes = "0";//发生次数

    public String eventDuration = "0";//耗时

    public String eventName = "";//事件名称

    @Override
    public String toString() {
        String result = "";
        result += "发生位置：" + eventLocation + "\n";
        result += "事件名称：" + eventName + "\n";
        result += "事件类型：" + eventType + "\n";
        result += "发生时间：" + eventTime + "\n";
        result += "发生次数：" + eventTimes + "\n";
        result += "事件耗时：" + eventDuration;
        return result;
    }
}
