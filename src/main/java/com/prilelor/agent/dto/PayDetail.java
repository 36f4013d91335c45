/*
 * One payment entry with a channel, an action and a time; amount starts as "0".
 */
package com.prilelor.agent.dto;

public class PayDetail extends Dto {
    public String amount = "0";
    public String channel;
    public String createTime;
    public String action;
}
