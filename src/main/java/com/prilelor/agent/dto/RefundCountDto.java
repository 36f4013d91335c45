/*
 * Counts of pending and handled refunds, both carried as strings.
 */
package com.prilelor.agent.dto;

public class RefundCountDto extends Dto {
    // 待处理
    public String notHandle;
    // 已处理
    public String alreadyHandle;
}
