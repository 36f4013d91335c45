/*
 * Describes a place where devices sit, from province, city and region down to school, building and
 * floor, with an id for each level. Coordinates are floats and timestamps are longs.
 */
package com.prilelor.agent.dto;

public class DevicePlace {
    public String id;
    public String name;
    public long createTime;
    public long modifyTime;
    public int sort;
    public int status;
    public String city;
    public String province;
    public String region;
    public String cityId;
    public String provinceId;
    public String regionId;
    public String schoolId;
    public String school;
    public String showName;
    public String building;
    public float longitude;
    public float latitude;
    public String floor;
}
