/*
 * One report point for order charts: total, ordered, not-ordered and refunded counts for a date.
 */
package com.prilelor.agent.dto;

public class OrderGraphsDto extends Dto {
    public int monthType;
    public long reportDate;
    public int orderCount;
    public int orderedCount;
    public int noOrderCount;
    public int orderRefundedCount;
}
