/*
 * School record that SchoolAdapter shows by its name. The device counts, coordinates and ids are
 * all strings.
 */
package com.prilelor.agent.dto;

public class SchoolDto extends Dto {
    public String id;
    public String name;
    public String createTime;
    public String modifyTime;
    public String sort;
    public String status;
    public String distance;
    public String number;
    public String onlineNumber;
    public String faultNumber;
    public String freeNumber;
    public String workNumber;
    public String longitude;
    public String latitude;
    public String showName;
    public String vendorId;
}
