/*
 * Total coin as a string that defaults to "0", together with a creation time.
 */
package com.prilelor.agent.dto;

public class TotalCoin extends Dto {
    public String totalCoin = "0";
    public String createTime;
}
