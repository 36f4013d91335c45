/*
 * Pairs a creation time with a total coin amount, both kept as strings.
 */
package com.prilelor.agent.dto;

public class BiDto extends Dto {
    public String createTime;
    public String totalCoin;
}
