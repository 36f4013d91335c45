/*
 * A package record like DevicePackage, but with an int id and a userId, and without productId or
 * score.
 */
package com.prilelor.agent.dto;

public class PackageDto extends Dto {
    public String desp;
    public int id;
    public String modifyTime;
    public String name;
    public String spend;
    public String status;
    public String timeLong;
    public String createTime;
    public String icon;
    public int userId;
    public String washType;
    public String sort;
}
