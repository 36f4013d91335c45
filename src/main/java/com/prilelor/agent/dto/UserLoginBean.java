/*
 * Login result that extends HttpResult and adds a user id, a type and a token.
 */
package com.prilelor.agent.dto;

import org.tormevel.base.http.HttpResult;

public class UserLoginBean extends HttpResult {
    public String userId;
    public String type;
    public String token;
}
