/*
 * Refund settings per device type and vendor: int switches for showing the mobile number,
 * appointment, work and finish, each with its own time string. status defaults to 0.
 */
package com.prilelor.agent.dto;

public class RefundPower {
    public String id;
    public int deviceType;
    public int vendorId;
    public int showMobile;
    public int appointment;
    public String appointmentTime;
    public int work;
    public String workTime;
    public int finish;
    public String finishTime;
    public long createTime;
    public int status = 0;
    public int appointmentStatus;
}
