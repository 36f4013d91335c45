/*
 * Request body to refuse a refund, made of the refund id and the reason.
 */
package com.prilelor.agent.dto;

public class RefuseDto extends Dto {
    public String id;
    public String refundReason;
}
