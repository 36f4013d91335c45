/*
 * An agent's payout channel: account, channel type and status.
 */
package com.prilelor.agent.dto;

public class ToralChannel {
    public int id;
    public int agentId;
    public int status;
    public String payAccount;
    public int payChannelType;
}
