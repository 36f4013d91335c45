/*
 * Serializable building record for a site. It carries location fields at each level and counts of
 * its devices by state. Coordinates and most other values are kept as strings.
 */
package com.prilelor.agent.dto;

import java.io.Serializable;

/**
 * @描述 场所楼栋
 */
public class FloorDto implements Serializable {
    public String id;
    public String name;
    public String building;
    public String showName;
    public int number;// 设备数目
    public int onlineNumber; // 在线数量
    public String distance;
    public int offlineNumber; // 离线数量
    public int freeNumber; // 空闲数量
    /**
     * Count of devices in the working state, kept alongside the online, offline, free and fault
     * counts.
     */
    public int workNumber;
    public int faultNumber; // 故障数量
    public String floor;
    public String latitude;
    public String longitude;
    public String sort;
    public String parentId;
    public String createTime;
    public String modifyTime;
    public String image;
    public String status;
    public String province;
    public String provinceId;
    public String city;
    public String cityId;
    public String region;
    public String regionId;
    public String school;
    public String schoolId;
}
