/*
 * One billing entry. The order, refund and fee amounts start as "0" instead of null.
 */
package com.prilelor.agent.dto;

public class IncomeDetail extends Dto {
    public String orderAmount = "0";
    public String refundAmount = "0";
    public String payChannelName;
    public String payChannel;
    public String billingDate;
    public String feeRate = "0"; //服务费
}
