/*
 * Serializable laundry device record holding identity, location, state and usage counts. getStatus
 * maps the numeric status to a display label.
 */
package com.prilelor.agent.dto;

import java.io.Serializable;

/**
 * 洗衣房设备
 */
public class LaundryBean extends Dto implements Serializable {
    public long createTime;
    public int baseId;
    public int status;
    public long modifyTime;
    public String sign;
    public String id;
    public String imei;
    public int washStatus;
    public int onOffStatus;
    public long lastCleanTime = 0;
    /**
     * online and type both start at 1, while lastCleanTime and the usage counts start at 0.
     */
    public int online = 1;
    public int count;
    public int score;
    public String distance;
    public long lastLaundryTime;
    public String showName;
    public String name;
    public String icon;
    public String url;
    public String longitude;
    public String latitude;
    public String desp;
    public int type = 1;
    public int monthUseNumber = 0;
    public int cumulativeUseNumber = 0;
    public int vendorId;
    public String deviceName;
    public String deviceCode;
    public int collection; //收藏
    public String residualTime;
    public int isUse;

    /**
     * Status codes 1 to 5 each map to their own label. Zero, negative values and anything above 5
     * fall through to the unknown label.
     */
    public String getStatus() {
        if (status == 1) {
            return "在线";
        } else if (status == 2) {
            return "离线";
        } else if (status == 3) {
            return "空闲";
        } else if (status == 4) {
            return "工作中";
        } else if (status == 5) {
            return "故障设备";
        }
        return "未知";
    }
}
