/*
 * Records one user-behaviour event as a row that can be stored. The two shorter generateEventBean
 * overloads forward to the five-argument form and pass zero for both count and duration; the
 * shortest also uses the EventType's own name as the label. The full form stamps the current
 * epoch-millisecond time, turns each number into its decimal string, logs the bean through
 * toString and returns it. reportId stays unset for a caller to assign.
 */
package org.tormevel.track.database.bean;

import com.google.gson.annotations.Expose;

import org.tormevel.base.database.BaseBean;
import org.tormevel.base.utils.Logger;
import org.tormevel.track.utils.EventType;

public class TrackEventBehaviourBean extends BaseBean {

    private String reportId;
    @Expose
    private String eventLocation = "";//发生位置
    @Expose
    private String eventType = "0";//事件类型
    /**
     * Unlike the other exposed fields this one has no default and is null until set;
     * generateEventBean always fills it.
     */
    @Expose
    private String eventTime;//发生时间
    @Expose
    private String eventTimes = "0";//发生次数
    @Expose
    private String eventDuration = "0";//耗时
    @Expose
    private String eventName = "";//事件名称

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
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

    public String getEventTimes() {
        return eventTimes;
    }

    public void setEventTimes(String eventTimes) {
        this.eventTimes = eventTimes;
    }

    public String getEventDuration() {
        return eventDuration;
    }

    public void setEventDuration(String eventDuration) {
        this.eventDuration = eventDuration;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * For example, a type whose getName() returns "click" with tag "Main" yields eventName
     * "click", eventLocation "Main", and "0" for both eventTimes and eventDuration.
     */
    public static TrackEventBehaviourBean generateEventBean(EventType type, String tag) {
        return generateEventBean(type, tag, type.getName(), 0, 0);
    }

    public static TrackEventBehaviourBean generateEventBean(EventType type, String tag, String label) {
        return generateEventBean(type, tag, label, 0, 0);
    }

    public static TrackEventBehaviourBean generateEventBean(EventType type, String tag, String label, int times, int duration) {
        Logger.info("触发事件：");
        TrackEventBehaviourBean bean = new TrackEventBehaviourBean();
        bean.setEventLocation(tag);
        // A null type throws NullPointerException at this call; string concatenation turns the
        // type code into text.
        bean.setEventType(type.getType() + "");
        bean.setEventTime(System.currentTimeMillis() + "");
        // The numbers are stored as decimal strings, so times 3 and duration 250 become "3" and
        // "250".
        bean.setEventTimes(times + "");
        bean.setEventName(label);
        bean.setEventDuration(duration + "");
        Logger.info(bean.toString());
        return bean;
    }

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
