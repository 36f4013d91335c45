/*
 * One order-analysis point. getType picks which figure to show: 1 gives income and 2 gives refund,
 * both formatted by PhoneUtil.formatCents; 3 gives the paying-user count as text; any other value
 * gives "0".
 */
package com.prilelor.agent.dto;

import com.prilelor.agent.utils.PhoneUtil;

/**
 * @des 订单分析模型
 */

public class OrderFX extends Dto {

    public int monthType = 0;
    public long reportDate = 0;//日期
    public float addIncome = 0; //收益
    public int payUser = 0;
    public float refund = 0; //退款

    public String getType(int accountType) {
        switch (accountType) {
            case 1:
                return PhoneUtil.formatCents("" + addIncome);
            case 2:
                return PhoneUtil.formatCents("" + refund);
            case 3:
                return payUser + "";
            default:
                return "0";
        }
    }
}
