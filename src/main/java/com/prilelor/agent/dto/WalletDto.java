package com.prilelor.agent.dto;

/**
 * @des 钱包余额信息
 */

public class WalletDto extends Dto {

    /**
     * 可提现金额
     */
    public String waithdrawWallet = "0.00";
    /**
     * 累计总提现
     */
    public String totalWaithdraw = "0.00";
    /**
     * 已提现
     */
    public String waithdrawed = "0.00";

}
