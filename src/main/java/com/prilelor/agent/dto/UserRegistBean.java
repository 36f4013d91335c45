/*
 * Registration result that extends HttpResult with an authCode.
 */
package com.prilelor.agent.dto;

import org.tormevel.base.http.HttpResult;

public class UserRegistBean extends HttpResult {
    public String authCode;
}
