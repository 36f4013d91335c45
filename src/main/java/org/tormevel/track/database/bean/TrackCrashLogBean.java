/*
 * Holds one crash event as a row that can be stored. generateEventBean stamps the given content
 * with the current epoch-millisecond time and puts the type argument into eventName. It then logs
 * the bean through toString and returns it, leaving reportId unset for a caller to fill in.
 */
package org.tormevel.track.database.bean;

import com.google.gson.annotations.Expose;

import org.tormevel.base.database.BaseBean;
import org.tormevel.base.utils.Logger;

public class TrackCrashLogBean extends BaseBean {

    private String reportId;

    @Expose
    private String eventContent = "";//事件日志

    /**
     * generateEventBean never assigns eventType, so every bean it builds keeps this default type
     * string.
     */
    @Expose
    private String eventType = "1005";//事件类型

    @Expose
    private String eventTime = "0";//发生时间

    @Expose
    private String eventName;//事件名称

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * The type argument goes into eventName, not eventType.
     */
    public static TrackCrashLogBean generateEventBean(String type, String content) {
        Logger.info("触发事件：");
        TrackCrashLogBean bean = new TrackCrashLogBean();
        bean.setEventContent(content);
        bean.setEventTime("" + System.currentTimeMillis());
        bean.setEventName(type);
        Logger.info(bean.toString());
        return bean;
    }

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
