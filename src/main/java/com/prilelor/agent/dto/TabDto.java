/*
 * A tab entry: a device type, its name and a total count.
 */
package com.prilelor.agent.dto;

public class TabDto {
    public int deviceType;
    public String deviceName;
    public int sum;
}
