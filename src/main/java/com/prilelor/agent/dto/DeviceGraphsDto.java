/*
 * One report point for device charts: month type, report date, income, refund and use count.
 */
package com.prilelor.agent.dto;

public class DeviceGraphsDto extends Dto {
    public int monthType;
    public long reportDate;
    public String deviceIncome;
    public String deviceRefund;
    public int deviceUseCount;
}
