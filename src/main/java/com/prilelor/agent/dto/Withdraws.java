/*
 * One withdrawal shown by RecordAdapter. createTime is a boxed Long, so it may be null.
 */
package com.prilelor.agent.dto;

public class Withdraws extends Dto {
    public String id;
    public String agentId;
    public int status;
    public String payChannelId;
    public String amount;
    public Long createTime;
}
