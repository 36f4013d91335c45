/*
 * Serializable pair of a billing date and the actual amount, both kept as strings.
 */
package com.prilelor.agent.dto;

import java.io.Serializable;

public class IncomeDto extends Dto implements Serializable {
    public String billingDate;
    public String factAmount;
}
