/*
 * Device figures for one day type. Income and refund are boxed Floats, so they are null until set.
 */
package com.prilelor.agent.dto;

public class Incom extends Dto {
    public int dayType;
    public Float deviceIncome;
    public Float deviceRefund;
    public int deviceUseCount;
}
