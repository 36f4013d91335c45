/*
 * One use record of a device: who used it, which package, the duration, the wash type and the
 * status.
 */
package com.prilelor.agent.dto;

public class DeviceRecord {
    public String mobile;
    public String userName;
    public int packageId;
    public long timeLong;
    public int washType;
    public int status;
    public String packageName;
}
