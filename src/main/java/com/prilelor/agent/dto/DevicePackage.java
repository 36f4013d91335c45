/*
 * Plain data holder for a package offered on a device. Every field, including price, duration and
 * sort, is a string, so any numeric use needs parsing.
 */
package com.prilelor.agent.dto;

/**
 * 套餐信息
 */

public class DevicePackage {
    public String createTime;
    public String desp;
    public String icon;
    public String id;
    public String modifyTime;
    public String name;
    public String productId;
    public String spend;
    public String status;
    public String timeLong;
    public String score;
    public String washType;
    public String sort;
}
