/*
 * Carries the agent's bound payment account, readable as the public field or through the getter.
 */
package com.prilelor.agent.dto;

/**
 * 代理商绑定的收款账户
 */
public class AccountBind extends Dto {
    public String payAccount;

    public String getPayAccount() {
        return payAccount;
    }
}
